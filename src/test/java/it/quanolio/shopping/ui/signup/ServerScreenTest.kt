/*
 * Base for screen tests that run the whole app against a StubServer. Before each test it starts
 * the server, points UrlProvider's system property at it and sets up the local Realm again. After
 * each test it stops Koin and the server and clears the property. Subclasses wait on the main
 * looper with await, look up app objects through koin, and use startAsNewVisitor to reach the
 * state the start screen would leave behind.
 */
package it.quanolio.shopping.ui.signup

import android.os.Looper
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app (QuanolioApplication) against the stub server on a free loopback port, the city mall.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerScreenTest {
    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        // The base URL is read back from the server after it starts, because port 0 leaves the
        // choice of port to the system.
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        // Koin is stopped so that the next test's application can start it again.
        stopKoin()
        server.stop()
        System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
    }

    /**
     * Up to 400 rounds of running every main-looper task due now and then sleeping 20 ms, about 8
     * s in all before failing. Unlike idleFor, idle does not move the looper clock forward.
     */
    protected fun <T : Any> await(what: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out")
        // fail has already thrown; this line only satisfies the return type.
        throw IllegalStateException()
    }

    protected fun <T : Any> koin(c: Class<T>): T = KoinJavaComponent.get(c)

    /** This device's anonymous guest and the mall's content, as the start screen leaves them. */
    protected fun startAsNewVisitor(): Guest {
        val guests = koin(IGuestRepository::class.java)
        // The guest is created on the server and then stored locally, so later calls act for it.
        val guest = guests.createAnonymousGuest().blockingGet()
        guests.setLocalGuest(guest)
        // The mall's content is loaded last, as the guest it is loaded for now exists.
        koin(IRefreshOrganizationUseCase::class.java)().blockingAwait()
        return guest
    }
}
