/*
 * Base for tests of the shop tab. Before each test it resets the local Realm, adds the app and
 * shop Koin modules, registers Picasso's provider and blocks until the organization is loaded.
 * Subclasses host ShopFragment in a bare activity with openTab and remove it with closeTab. In
 * between they read the rows on screen by name through rows and row. await, rows and row all
 * advance the paused main looper before they look, because list updates posted there would not run
 * otherwise.
 */
package it.quanolio.shopping.ui.shops

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import it.quanolio.shopping.BackendTest
import it.quanolio.shopping.R
import it.quanolio.shopping.di.appModule
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.shops.shopposts.shopModule
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import org.junit.Assert.fail
import org.junit.Before
import org.koin.core.component.get
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The stub server's city mall loaded into a fresh local database, Koin with the app's and the shop
 * modules, and the shop tab in a plain activity on a screen tall enough for the whole list.
 */
@Config(qualifiers = "h900dp")
abstract class ShopTestBase : BackendTest() {

    /**
     * The order matters: get resolves the refresh use case from the modules loaded by
     * loadKoinModules, so the refresh has to come after that call.
     */
    @Before
    fun loadMall() {
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
        loadKoinModules(listOf(appModule, shopModule))
        // Robolectric creates a manifest's providers only on use; Picasso's gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // blockingAwait returns only when the refresh completes, so every test starts with the
        // mall's shops already stored.
        get<IRefreshOrganizationUseCase>()().blockingAwait()
    }

    /**
     * Polls up to 250 times. Each round runs 20 ms of main-looper time, tries the block and then
     * sleeps 20 ms of real time for background work. The wait therefore gives up after about 250 ×
     * 40 ms = 10 s. A null from the block means "not yet".
     */
    protected fun <T : Any> await(what: () -> T?): T {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            what()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out")
        // fail always throws, so this line is never reached; it only gives the function a value of
        // type T.
        throw IllegalStateException()
    }

    protected fun openTab(): Pair<AppCompatActivity, ShopFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = ShopFragment()
        // commitNow attaches the fragment at once, so its views exist before the wait below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // openTab returns only once the list shows at least one row, so callers can read rows
        // straight away.
        await { rows(activity).takeIf { it.isNotEmpty() } }
        return activity to tab
    }

    protected fun closeTab(activity: AppCompatActivity, tab: ShopFragment) =
        activity.supportFragmentManager.beginTransaction().remove(tab).commitNow()

    private fun list(activity: AppCompatActivity) = activity.findViewById<RecyclerView>(R.id.rv_shops)!!

    /** The shown rows: a category's or a shop's name. */
    protected fun rows(activity: AppCompatActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val list = list(activity)
        // Only attached children are read, that is, rows laid out on screen; the h900dp qualifier
        // keeps the whole list in view. A row is either a category header or a shop item, and
        // whichever title view it has gives its name. A row with neither fails on !!.
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            (it.findViewById<TextView>(R.id.tv_shop_category_name) ?: it.findViewById(R.id.tv_shop_title))!!.text.toString()
        }
    }

    protected fun row(activity: AppCompatActivity, name: String): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val list = list(activity)
        // first throws if no row on screen has that name, which fails the calling test.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { rowName(it) == name }
    }

    private fun rowName(view: View) =
        (view.findViewById<TextView>(R.id.tv_shop_category_name) ?: view.findViewById(R.id.tv_shop_title))!!.text.toString()
}
