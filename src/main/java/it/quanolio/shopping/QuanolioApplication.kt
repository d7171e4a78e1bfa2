package it.quanolio.shopping

import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import io.sentry.Sentry
import it.quanolio.shopping.deeplink.deeplinkModule
import it.quanolio.shopping.di.appModule
import it.quanolio.shopping.di.networkModule
import it.quanolio.shopping.di.repositoryModule
import it.quanolio.shopping.di.rewardsModule
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.main.mainModule
import it.quanolio.shopping.monitoring.monitoringModule
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.composables.screen.expandable_list.expandableListModule
import it.quanolio.shopping.ui.home.check_in.actions.actionsModule
import it.quanolio.shopping.ui.home.holder.homeModule
import it.quanolio.shopping.ui.qr.di.qrModule
import it.quanolio.shopping.ui.shops.shopposts.shopModule
import it.quanolio.shopping.ui.signup.singUpModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.java.KoinJavaComponent

/**
 * Starts the local database, Koin with every module, and the SDKs that the strategies use. The SDKs
 * are set up here so that none of them calls the internet: Sentry has no DSN, Facebook's app id is a
 * placeholder with its automatic start off (manifest meta-data) and its servers' domain pointed at this
 * machine, Firebase gets locally built options.
 */
class QuanolioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        QuanolioRealm.initialize(this)
        startKoin {
            androidContext(this@QuanolioApplication)
            modules(
                appModule, networkModule, repositoryModule, rewardsModule, shopModule, singUpModule, mainModule,
                homeModule, actionsModule, expandableListModule, qrModule, monitoringModule, deeplinkModule
            )
        }
        Sentry.init { it.dsn = "" }
        FacebookSdk.setFacebookDomain(getString(R.string.facebook_domain))
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this, FirebaseOptions.Builder()
            .setApplicationId(getString(R.string.firebase_app_id))
            .setApiKey(getString(R.string.firebase_api_key))
            .setProjectId(getString(R.string.firebase_project_id))
            .build())
        val strategies = AppStrategiesFactory.getInstance()
        strategies.notificationStrategy.forEach { it.init() }
        KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).initialize()
    }

    companion object {
        @JvmStatic
        lateinit var appContext: Context
    }
}
