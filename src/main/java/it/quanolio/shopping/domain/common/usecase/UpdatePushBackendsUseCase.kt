package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.push.updatePushBackends
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class UpdatePushBackendsUseCase(
    private val guestRepository: IGuestRepository
): IUpdatePushBackendsUseCase {
    override fun invoke() {
        // Guests without an id are skipped.
        guestRepository
            .observeGuest()
            .subscribeOnIo()
            .filter { it.id != null }
            .map {
                // Only id and externalId are compared, so other guest changes never retrigger;
                // distinctUntilChanged() suppresses only a pair repeated at once.
                PushGuestIds(
                    id = it.id,
                    externalId = it.externalId
                )
            }
            .distinctUntilChanged()
            .subscribeSafe {
                updatePushBackends()
            }
    }

    private data class PushGuestIds(
        val id: Int?,
        val externalId: String?
    )
}
