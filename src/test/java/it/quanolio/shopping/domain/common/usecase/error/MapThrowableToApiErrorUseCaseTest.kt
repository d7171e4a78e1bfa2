/*
 * Provokes real failures from the competition repository against the stub server and checks how
 * the mapping use case turns each one into an ApiError with a kind and a message.
 */
package it.quanolio.shopping.domain.common.usecase.error

import it.quanolio.shopping.BackendTest
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.ApiError
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.util.exceptions.NotAvailableError
import it.quanolio.shopping.util.exceptions.Unknown
import it.quanolio.shopping.util.exceptions.UnknownHost
import it.quanolio.shopping.util.exceptions.ValidationError
import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapThrowableToApiErrorUseCaseTest : BackendTest() {

    private fun text(resId: Int) = RuntimeEnvironment.getApplication().getString(resId)

    @Test
    fun serverErrorsReachTheCallerAsTheAppsErrors() {
        val mapError = get<IMapThrowableToApiErrorUseCase>()
        val competitions = get<ICompetitionRepository>()
        signIn()
        // The first participation succeeds, which sets up the rejection that follows.
        competitions.participate(61).blockingGet()

        // Joining competition 61 a second time makes the server answer with a validation error.
        // Its text reaches the ApiError unchanged.
        val again = competitions.participate(61).test().errors().single()
        assertEquals(ApiError(ValidationError, "You already take part."), mapError(again))

        // In maintenance mode the server's answer maps to NotAvailableError with the app's own
        // retry text.
        server.setMaintenance(true)
        val down = competitions.participate(61).test().errors().single()
        assertEquals(ApiError(NotAvailableError, text(R.string.error_server_try_again)), mapError(down))

        // With the server stopped the connection is refused, which maps to Unknown. A bare
        // UnknownHostException maps to UnknownHost with the connection text.
        server.stop()
        val refused = competitions.participate(61).test().errors().single()
        assertEquals(ApiError(Unknown, text(R.string.error_unknown_try_again)), mapError(refused))
        assertEquals(ApiError(UnknownHost, text(R.string.error_connection_try_again)), mapError(UnknownHostException()))
    }
}
