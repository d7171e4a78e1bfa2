/*
 * Enters the guest in the given competition; the Completable carries only success or failure.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Completable
import it.quanolio.shopping.api.model.rows.RowItem

interface IParticipateCompetitionUseCase {
    operator fun invoke(competition: RowItem.Competition): Completable
}
