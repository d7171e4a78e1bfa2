/*
 * Checks that GetStringUseCase picks a word's singular or plural form from the PluralType, using
 * the test application's string resources through ResourceProvider.
 */
package it.quanolio.shopping.domain.common.usecase

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.resource.ResourceProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetStringUseCaseTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun pluralWordFollowsTheCountAndIsPluralWithoutOne() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Only a Context is registered in Koin. tearDown stops Koin, so a later test can start its
        // own.
        startKoin { modules(module { single<Context> { context } }) }
        val getString = GetStringUseCase(ResourceProvider(context))

        // Counted(1) yields the singular and a count such as 5 the plural; NonCounted, which
        // carries no number, also yields the plural.
        assertEquals("point", getString(PluralWord.Points, PluralType.Counted(1)))
        assertEquals("minutes", getString(PluralWord.Minutes, PluralType.Counted(5)))
        assertEquals("points", getString(PluralWord.Points, PluralType.NonCounted()))
    }
}
