/*
 * Returns the local guest's actions of type 4 whose creation time falls strictly inside the
 * current day, using the time helper's start and end of day.
 */
package it.quanolio.shopping.domain.action

import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.util.ITimeHelper
import java.util.Date

class GetActionsFromTodayUseCase(
    private val timeHelper: ITimeHelper,
    private val guestRepository: IGuestRepository
) : IGetActionsFromTodayUseCase {

    override operator fun invoke(): List<Action> {
        // Taken once so every action is checked against the same day's bounds; a missing guest or
        // missing action list gives an empty list.
        val now = Date()

        return guestRepository.getLocalGuest()?.actions?.filter {
            it.action_type == 4 &&
                    // created_at after the start of today
                    it.created_at.after(timeHelper.atStartOfDay(now).time) &&
                    // created_at before the end of today
                    it.created_at.before(timeHelper.atEndOfDay(now).time)
        } ?: emptyList()
    }
}
