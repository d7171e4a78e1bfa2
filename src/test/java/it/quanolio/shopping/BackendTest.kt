package it.quanolio.shopping

import android.app.Application
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.di.networkModule
import it.quanolio.shopping.di.repositoryModule
import it.quanolio.shopping.domain.common.usecase.GetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.resource.ResourceProvider
import it.quanolio.stubserver.StubServer
import org.junit.After
import org.junit.Before
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The server stand-in on a free loopback port, the app's UrlProvider pointed at it, Koin with the
 * network and repository modules and the local database. A plain
 * Application: these tests need the network and repository layer only, not the app's start-up.
 */
@Config(application = Application::class)
abstract class BackendTest : KoinComponent {
    protected lateinit var server: StubServer

    @Before
    fun startBackend() {
        server = StubServer.start(0)
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(networkModule, repositoryModule, module {
                single<IGetStringUseCase> { GetStringUseCase(ResourceProvider(androidContext())) }
            })
        }
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopBackend() {
        stopKoin()
        server.stop()
        System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
    }

    /** Signs in the seed's guest Jens with the SMS code the server sent, as the sign-in screen does. */
    protected fun signIn() {
        val api = getKoin().get<IQuanolioApi>()
        api.verifyPostSingle(VerifyRequestInput(JENS, "secret123", PHONE, "")).blockingGet()
        val session = api.loginEmail(EmailLoginBundle(JENS, "secret123", server.smsCode(PHONE))).blockingGet()
        SharedPrefs.put(SharedPrefs.Key.SESSION, session.token)
    }

    companion object {
        const val JENS = "jens@example.com"
        const val PHONE = "+4520304050"
    }
}
