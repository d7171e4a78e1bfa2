/*
 * Declares competition lookup by a filter string and joining a competition by id, which returns a
 * Guest.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.sdk.models.Guest

interface ICompetitionRepository {
    fun getCompetitions(filter: String): Single<List<RowItem.Competition>>

    fun participate(competitionId: Int): Single<Guest>
}
