package it.quanolio.shopping.repository

import io.reactivex.y_2
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.sdk.models.Guest

interface ICompetitionRepository {
    fun getCompetitions(filter: String): y_2<List<RowItem.Competition>>

    /**
     * Returns a Guest so callers receive the guest after participating.
     */
    fun participate(competitionId: Int): y_2<Guest>
}
