/*
 * Defines the parts of the category-following screen and the messages between them. Parameterless
 * UI actions are singleton objects, and check and uncheck actions are data classes that carry a
 * category id. `View`, `Interactor` and `Routing` split the screen into display, data access with
 * analytics, and navigation. `Module` returns the `Interactor` and `Routing` from `getInteractor`
 * and `getRouting` when those give one, and otherwise builds the default classes.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.Observable
import io.reactivex.Single

import responses.FollowCategoriesResponse

import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface FollowCategoriesContract {

    /**
     * Marker type for all events the view emits. The implementations are plain objects and data
     * classes, so a `when` over them needs an `else` branch.
     */
    interface FollowCategoriesEvents

    @StabilityInferred(parameters = 0)
    object OnStartCalled : FollowCategoriesEvents

    @StabilityInferred(parameters = 0)
    object OnStopCalled : FollowCategoriesEvents

    @StabilityInferred(parameters = 0)
    object DoneClicked : FollowCategoriesEvents

    @StabilityInferred(parameters = 0)
    object TryAgainClicked : FollowCategoriesEvents

    @StabilityInferred(parameters = 0)
    object CloseWithoutSavingClicked : FollowCategoriesEvents

    /**
     * As a data class, two `CategoryChecked` events with the same id are equal.
     */
    @StabilityInferred(parameters = 0)
    data class CategoryChecked(val categoryId: Int) : FollowCategoriesEvents

    @StabilityInferred(parameters = 0)
    data class CategoryUnchecked(val categoryId: Int) : FollowCategoriesEvents

    interface View : ViperView {

        /**
         * Exposed as a read-only `Observable`; the activity backs it with a `PublishSubject`.
         */
        val uiEvents: Observable<FollowCategoriesEvents>

        fun addCategoryItem(category: ShopCategory)

        fun showLoading()

        fun hideLoading()

        fun presentAllItems()

        fun showError(message: String)

        @NonNull
        override fun getContext(): Context

        fun getScreen(): AnalyticsEvent.ScreenEnum

        fun getArgs(): Bundle?
    }

    interface Interactor : ViperRxInteractor {
        fun getShopCategories(): List<ShopCategory>

        fun logStartView(screen: AnalyticsEvent.ScreenEnum)

        fun logStopView(screen: AnalyticsEvent.ScreenEnum)

        /**
         * `screen` goes along with the id, so the follow or unfollow can be attributed to the
         * screen that caused it.
         */
        fun subscribeCategory(
            categoryId: Int,
            screen: AnalyticsEvent.ScreenEnum
        )

        fun unsubscribeCategory(
            categoryId: Int,
            screen: AnalyticsEvent.ScreenEnum
        )

        /**
         * The followed categories travel as a single `String`, not as a list of ids, together with
         * the guest id.
         */
        fun logSubscribedCategories(
            guestId: Int,
            subscribedCategories: String
        ): Single<FollowCategoriesResponse>

        /**
         * Null means no local guest is available, so a caller must check it before using
         * `logSubscribedCategories`.
         */
        fun getGuestId(): Int?
    }

    interface Routing : ViperRxRouting<Activity> {
        fun isContextAttached(): Boolean

        @Nullable
        fun getRelatedContext(): Context?

        fun goToMain()
    }

    @StabilityInferred(parameters = 0)
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Each call with no registered interactor returns a new `FollowCategoriesInteractor`,
             * so callers should keep the result and not call this again.
             */
            override fun interactor(): Interactor =
                getInteractor() ?: FollowCategoriesInteractor()

            override fun routing(): Routing = getRouting() ?: FollowCategoriesRouting()
        }
    }
}
