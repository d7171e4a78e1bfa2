/*
 * Checks that the bottom navigation strategy of AppStrategiesFactory follows the local shop data.
 * With no stored shop it is QuadBottomNavigation. After a shop with cnc_enabled true is written to
 * Realm, the same factory returns CNCBottomNavigation.
 */
package it.quanolio.shopping.factory

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import io.realm.Realm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.domain.common.usecase.HasCnCEnabledUseCase
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.factory.strategies.bottomnavigation.CNCBottomNavigation
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultStrategiesFactoryTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun bottomNavigationHasConversationsOnlyOnceAShopOffersClickAndCollect() {
        // The test runs under a plain Application, so the static app context and the Koin entry
        // for the click-and-collect check are set up by hand.
        QuanolioApplication.appContext = ApplicationProvider.getApplicationContext<Context>()
        startKoin { modules(module { factory<IHasCnCEnabledUseCase> { HasCnCEnabledUseCase() } }) }
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(null)
        // Deleting the Realm file first means no shop left by an earlier test can switch the
        // navigation before the check.
        Realm.deleteRealm(QuanolioRealm.getRealm().configuration)
        // The same factory instance is asked twice. The second answer therefore shows the strategy
        // is worked out again from current data, not fixed when the factory was obtained.
        val factory = AppStrategiesFactory.getInstance()

        assertTrue(factory.bottomNavigationStrategy is QuadBottomNavigation)

        // Built from JSON through Gson so that cnc_enabled is set by its serialized name.
        // copyToRealmOrUpdate inserts the shop or replaces any shop with id 3.
        val shop = Gson().fromJson("{\"id\":3,\"name\":\"Books\",\"active\":true,\"cnc_enabled\":true}", Shop::class.java)
        QuanolioRealm.getRealm().executeTransaction { it.copyToRealmOrUpdate(shop) }

        assertTrue(factory.bottomNavigationStrategy is CNCBottomNavigation)
    }
}
