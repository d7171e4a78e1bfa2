/*
 * Answers whether a user is signed in by reading the auth adapter's login flag on each call.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.auth.IAuthFacadeAdapter

class UserSignedInUseCase(
    private val authFacadeAdapter: IAuthFacadeAdapter
): IUserSignedInUseCase {
    override fun invoke(): Boolean {
        return authFacadeAdapter.isLoggedIn
    }
}
