/*
 * Builds the "visit us" list from the opening hours use case. The hours are sorted by weekday, one
 * text line each, and put into a single opening hours card that starts opened. An error from the
 * use case passes through the Single unchanged.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory

import io.reactivex.Single
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import java.text.DateFormatSymbols

/**
 * "Visit us" shows the mall's opening hours from the server, one weekday a line, the card opened.
 */
class VisitUsCardsFactory(
    private val getOpeningHours: IGetOpeningHoursUseCase,
    private val getString: IGetStringUseCase,
) : IVisitUsCardsFactory {

    /**
     * Worked through line(), weekday 7 gives index 7 % 7 + 1 = 1, which is Sunday, and weekday 1
     * gives 2, which is Monday. A day with no opening or no closing time shows the closed text
     * instead of the times.
     */
    override fun makeItems(): Single<List<CardConfig>> =
        getOpeningHours().map { hours ->
            listOf(
                CardConfigOpeningHours(
                    iconRes = R.drawable.ic_visit_us_opening_hours,
                    titleText = getString(R.string.opening_hours),
                    isOpened = true,
                    openingHours = hours.sortedBy { it.weekday }.map { it.line() },
                    subtitleText = "",
                    note = ""
                )
            )
        }

    // Weekday 1 is Monday; DateFormatSymbols counts from Sunday = 1.
    private fun OpeningHoursModel.line(): String =
        DateFormatSymbols.getInstance().weekdays[weekday % 7 + 1] + ": " +
            if (opens == null || closes == null) getString(R.string.visit_us_closed) else "$opens - $closes"
}
