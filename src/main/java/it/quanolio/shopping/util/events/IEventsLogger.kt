package it.quanolio.shopping.util.events

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.factory.strategies.push.PushMessageIds
import it.quanolio.shopping.monitoring.beacon.BeaconModel

/**
 * Builds analytics events and hands them to the trackers.
 */
interface IEventsLogger {
    fun logClickEvent(type: AnalyticsEvent.TypeEnum)

    /**
     * entityId and name say what earned the points, when there is such a thing (a region).
     */
    fun logEarnedPoints(
        pointsAmount: Int,
        totalPointsAmount: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        entityId: Int? = null,
        name: String? = null
    )

    fun logSpentPoints(currentPoints: Int, pointsSpent: Int, rewardId: Int, rewardName: String)
    fun logCanceledRedemption(reward: RowItem.Reward)
    fun logRewardReadyForPickupClicked(id: Int)
    fun logPickedUpRewardClicked(seconds: Int)

    /**
     * A beacon view lasts from start to stop and is logged when it stops.
     */
    fun startBeaconView(beacon: BeaconModel)
    fun stopBeaconView(beacon: BeaconModel)
    fun stopAllBeaconViews()

    fun logAppOpenedFromDeeplink(deeplink: String)
    fun openedFromPushEvent(pushIds: PushMessageIds, deeplink: String?)
    fun logCanceledMallSelectionFromDeepLink(deeplink: String)
    fun logSelectedMallFromDeepLink(deeplink: String, mallId: Int)
}
