/*
 * Keeps the Sentry user in step with the guest: each guest emitted on the IO scheduler replaces
 * the Sentry user with one carrying only the guest id.
 */
package it.quanolio.shopping.domain.common.usecase

import io.sentry.Sentry
import io.sentry.protocol.User

import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class UpdateSentryScopeUseCase(
    private val guestRepository: IGuestRepository
): IUpdateSentryScopeUseCase {
    override fun invoke() {
        guestRepository.observeGuest()
            .subscribeOnIo()
            .subscribeSafe { guest ->
                val user = User().apply {
                    id = guest.id.toString()
                }
                // No deduplication is applied, so even a guest with an unchanged id sets the user
                // again.
                Sentry.setUser(user)
            }
    }
}
