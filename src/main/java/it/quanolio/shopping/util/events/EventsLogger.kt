/*
 * Turns app actions into AnalyticsEvents without a screen and hands each to the aggregate tracker
 * right away, except beacon views, which are timed: startBeaconView records a start time per
 * beacon, and stopBeaconView later logs one VIEWED_BEACON event with the elapsed whole seconds.
 * The timing map is its only state and is touched only inside synchronized methods.
 */
package it.quanolio.shopping.util.events

import android.os.SystemClock

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.factory.strategies.push.PushMessageIds
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum

class EventsLogger(private val tracker: IAggregateTracker) : IEventsLogger {

    /**
     * Start time of every beacon in view, by beacon.
     */
    private val beaconViewStarts = HashMap<BeaconModel, Long>()

    /**
     * fill runs on the new event before it is tracked; this logger always passes no screen.
     */
    private fun track(type: TypeEnum, fill: AnalyticsEvent.() -> Unit = {}) {
        tracker.trackEvent(AnalyticsEvent(type, null).apply(fill))
    }

    override fun logClickEvent(type: TypeEnum) = track(type)

    override fun logEarnedPoints(
        pointsAmount: Int,
        totalPointsAmount: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        entityId: Int?,
        name: String?
    ) = track(TypeEnum.EARNED_POINTS) {
        setPoints(pointsAmount)
        setTotalPoints(totalPointsAmount)
        setDetail(earnedPointsType.name)
        setEntityId(entityId)
        setName(name)
    }

    override fun logSpentPoints(currentPoints: Int, pointsSpent: Int, rewardId: Int, rewardName: String) =
        track(TypeEnum.SPENT_POINTS) {
            setPoints(pointsSpent)
            setTotalPoints(currentPoints)
            setEntityId(rewardId)
            setName(rewardName)
        }

    override fun logCanceledRedemption(reward: RowItem.Reward) = track(TypeEnum.CANCELED_REDEMPTION) {
        setEntityId(reward.id)
        setName(reward.name)
    }

    override fun logRewardReadyForPickupClicked(id: Int) = track(TypeEnum.CLICKED_REWARD_READY_FOR_PICKUP) {
        setEntityId(id)
    }

    /**
     * seconds is what the pickup timer showed when the button was pressed.
     */
    override fun logPickedUpRewardClicked(seconds: Int) = track(TypeEnum.CLICKED_PICKED_UP_REWARD) {
        setDuration(seconds.toLong())
    }

    @Synchronized
    override fun startBeaconView(beacon: BeaconModel) {
        // A beacon already in view keeps its first start time.
        beaconViewStarts.getOrPut(beacon) { SystemClock.elapsedRealtime() }
    }

    @Synchronized
    override fun stopBeaconView(beacon: BeaconModel) {
        // A stop without a start logs nothing, and the removal makes a repeated stop log nothing
        // too.
        val start = beaconViewStarts.remove(beacon) ?: return
        track(TypeEnum.VIEWED_BEACON) {
            // Names the beacon by uuid, major and minor joined with colons.
            setName("${beacon.uuid}:${beacon.major}:${beacon.minor}")
            // elapsedRealtime ignores wall-clock changes; integer division truncates, for example
            // 2900 ms gives 2 seconds.
            setDuration((SystemClock.elapsedRealtime() - start) / 1000)
        }
    }

    @Synchronized
    override fun stopAllBeaconViews() {
        // Iterates a copy of the keys because stopBeaconView removes them from the map; the JVM
        // lock is reentrant, so the nested synchronized calls do not block.
        beaconViewStarts.keys.toList().forEach { stopBeaconView(it) }
    }

    override fun logAppOpenedFromDeeplink(deeplink: String) = track(TypeEnum.OPENED_FROM_DEEPLINK) {
        setName(deeplink)
    }

    override fun openedFromPushEvent(pushIds: PushMessageIds, deeplink: String?) = track(TypeEnum.OPENED_FROM_PUSH) {
        // A push id that is missing or not a number gives a null entity id.
        setEntityId(pushIds.pushMessageId?.toIntOrNull())
        setDetail(pushIds.guestPushMessageId)
        setName(deeplink)
    }

    override fun logCanceledMallSelectionFromDeepLink(deeplink: String) =
        track(TypeEnum.CANCELED_MALL_SELECTION_FROM_DEEPLINK) {
            setName(deeplink)
        }

    override fun logSelectedMallFromDeepLink(deeplink: String, mallId: Int) =
        track(TypeEnum.SELECTED_MALL_FROM_DEEPLINK) {
            setEntityId(mallId)
            setName(deeplink)
        }
}
