package it.quanolio.shopping.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import io.realm.Realm
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The app (QuanolioApplication) against the stub server: a guest and a mall's organization in the
 * local database, then the main screen.
 */
abstract class MainScreenTest {
    protected lateinit var server: StubServer
    private val screens = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
        Realm.deleteRealm(QuanolioRealm.getRealm().configuration)
    }

    @After
    fun stopServer() {
        try {
            screens.forEach { runCatching { it.pause().stop().destroy() } }
        } finally {
            stopKoin()
            server.stop()
            System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
        }
    }

    protected fun <T : Any> koin(c: Class<T>): T = KoinJavaComponent.get(c)

    /** The mall's organization and an anonymous guest stored, as the start screen leaves them. */
    protected fun enterMall() {
        val guests = koin(IGuestRepository::class.java)
        guests.setLocalGuest(guests.createAnonymousGuest().blockingGet())
        koin(IRefreshOrganizationUseCase::class.java)().blockingAwait()
    }

    /** Signs in the seed's guest Jens, refreshes the local guest and follows a shop (the follow-shops guide is done). */
    protected fun signInJens() {
        signIn("jens@example.com", "secret123", "+4520304050")
        koin(IShopSubscriptionsManager::class.java).setSubscribedShops(setOf(12))
    }

    /** Signs in with the SMS code the server sent (a new e-mail signs up) and refreshes the local guest. */
    protected fun signIn(email: String, password: String, phone: String) {
        val api = koin(IQuanolioApi::class.java)
        api.verifyPostSingle(VerifyRequestInput(email, password, phone, "")).blockingGet()
        SharedPrefs.put(SharedPrefs.Key.SESSION, api.loginEmail(EmailLoginBundle(email, password, server.smsCode(phone))).blockingGet().token)
        koin(IGuestRepository::class.java).refreshGuest().blockingGet()
    }

    protected fun openMain(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        screens += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    protected fun <T : Any> await(what: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out")
        throw IllegalStateException()
    }

    /** Lets what the screen started (requests, their callbacks) run for a while. */
    protected fun settle() = repeat(25) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    protected fun latestAlertDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    protected fun MainActivity.tab(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_fragment_container)

    protected fun MainActivity.clickTab(tabId: Int) {
        findViewById<View>(tabId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of a list's rows as shown (by default an options list's). */
    protected fun RecyclerView.texts(textId: Int = R.id.option_text): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(textId).text.toString() }
    }

    protected fun RecyclerView.click(text: String) {
        val index = texts().indexOf(text)
        if (index < 0) fail("no row $text in ${texts()}")
        getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
