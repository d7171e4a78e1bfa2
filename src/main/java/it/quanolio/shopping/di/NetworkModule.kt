package it.quanolio.shopping.di

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.items.activity.ActivityItemParser
import it.quanolio.shopping.api.parser.rows.items.activity.ActivityRowItemDeserializer
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionRowItemDeserializer
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.util.SharedPrefs
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The server: IQuanolioApi at UrlProvider.baseUrl, ConsumerApi at baseUrl + consumerVersion, both
 * through one OkHttp client that sends the mall's key and, once signed in, the session token.
 */
val networkModule: Module =
    module {

        single { UrlProvider(androidContext()) }

        // The row item deserializers parse through these, with the Gson below.
        single { ActivityItemParser() }
        single { CompetitionItemParser() }

        single<Gson> {
            GsonBuilder()
                .registerTypeAdapter(RowItem.Activity::class.java, ActivityRowItemDeserializer())
                .registerTypeAdapter(RowItem.Competition::class.java, CompetitionRowItemDeserializer())
                .create()
        }

        single {
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder().header(API_KEY_HEADER, xApiKey())
                    SharedPrefs.getString(SharedPrefs.Key.SESSION)?.takeIf { it.isNotEmpty() }?.let {
                        request.header(AUTHORIZATION_HEADER, "Bearer $it")
                    }
                    chain.proceed(request.build())
                }
                .build()
        }

        single<IQuanolioApi> { retrofit(get<UrlProvider>().baseUrl).create(IQuanolioApi::class.java) }

        single<ConsumerApi> {
            retrofit(get<UrlProvider>().run { baseUrl + consumerVersion }).create(ConsumerApi::class.java)
        }
    }

private const val API_KEY_HEADER = "x-api-key"
private const val AUTHORIZATION_HEADER = "Authorization"

/**
 * The mall's key, as the app's mall group strategy gives it.
 */
private fun xApiKey(): String = AppStrategiesFactory.getInstance().mallGroupStrategy.xApiKey

private fun org.koin.core.scope.Scope.retrofit(baseUrl: String): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(get())
        .addConverterFactory(GsonConverterFactory.create(get()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        // Call callbacks on the main thread, as Retrofit does by itself on a device
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
