/*
 * Passive view of a screen where the user picks shop categories to follow. Chip taps, the done
 * button, lifecycle callbacks and the error dialog's buttons all become events on one
 * `PublishSubject`, which the presenter from `createPresenter` can observe. The presenter can also
 * drive the screen through the View methods: add one chip per category, play a scroll hint, show
 * or hide loading, and show an error. Views are looked up in `injectViews`, and every later access
 * uses a safe call, so these methods do nothing while the views are still null.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.QuanolioButton

import io.reactivex.subjects.PublishSubject

@StabilityInferred(parameters = 0)
class FollowCategoriesActivity : ViperAiPassiveActivity<FollowCategoriesContract.View>(),
    FollowCategoriesContract.View {

    /**
     * A `PublishSubject` replays nothing, so any event emitted before something subscribes is
     * lost.
     */
    override val uiEvents: PublishSubject<FollowCategoriesContract.FollowCategoriesEvents> =
        PublishSubject.create()

    /**
     * These stay null until `injectViews` assigns them.
     */
    private var categoriesContainer: ChipGroup? = null
    private var scrollView: ScrollView? = null
    private var doneButton: QuanolioButton? = null

    /**
     * Built lazily, so `getContext` is first called on the first `showLoading` or `hideLoading`,
     * not when the activity is constructed.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(getContext())
    }

    /**
     * The chip is inflated against `categoriesContainer` with `attachToRoot` false. It gets the
     * layout params of the group, but the caller still has to add it. For a checkable chip the
     * click toggles the checked state before the listener runs, so `isChecked` is already the new
     * state: checking emits `CategoryChecked` and unchecking emits `CategoryUnchecked`.
     */
    private fun createChip(category: ShopCategory): Chip {
        return (LayoutInflater.from(this)
            .inflate(R.layout.chip_category_selectable, categoriesContainer, false) as Chip)
            .apply {
                text = category.name
                setOnClickListener {
                    if (isChecked) {
                        // The category id is converted with `toInt` because the event field is an
                        // `Int`.
                        uiEvents.onNext(FollowCategoriesContract.CategoryChecked(category.id.toInt()))
                    } else {
                        uiEvents.onNext(FollowCategoriesContract.CategoryUnchecked(category.id.toInt()))
                    }
                }
            }
    }

    /**
     * A no-argument `Handler` posts to the looper of the calling thread. After a 750 ms pause the
     * animator moves `scrollY` to the view's height and then, because of `REVERSE` with
     * `repeatCount` 1, back to the start. That is 750 ms each way, so about 2250 ms from the call
     * to the end.
     */
    private fun scrollToBottomAndBack(view: ScrollView) {
        Handler().postDelayed({
            val anim = ObjectAnimator.ofInt(view, "scrollY", view.getHeight()).setDuration(750)
            anim.repeatMode = ValueAnimator.REVERSE
            anim.repeatCount = 1
            anim.start()
        }, 750)
    }

    /**
     * Sets dark status icons on a white status bar, then binds the views that the other methods
     * read.
     */
    override fun injectViews() {
        TopBarConfig.configTopBar(
            null,
            this,
            StatusbarConfig.Builder()
                .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                .setStatusBarColor(R.color.white)
                .build(),
            ToolbarConfig.noOverrides
        )
        categoriesContainer = findViewById(R.id.categories_chips_container)
        scrollView = findViewById(R.id.categories_scroll_wrapper)

        doneButton = findViewById(R.id.done_button)
        // The done button only emits `DoneClicked`; the screen itself does not close here.
        doneButton?.setOnClickListener { uiEvents.onNext(FollowCategoriesContract.DoneClicked) }
    }

    override fun onStart() {
        super.onStart()
        // Emitted after `super.onStart`, so each visible period opens with `OnStartCalled` and, in
        // `onStop`, closes with `OnStopCalled`.
        uiEvents.onNext(FollowCategoriesContract.OnStartCalled)
    }

    override fun onStop() {
        super.onStop()
        uiEvents.onNext(FollowCategoriesContract.OnStopCalled)
    }

    override fun getLayoutId(): Int = R.layout.activity_follow_categories

    override fun getScreen(): AnalyticsEvent.ScreenEnum =
        AnalyticsEvent.ScreenEnum.FOLLOW_SHOP_CATEGORIES

    override fun createPresenter(): ViperPresenter<FollowCategoriesContract.View> =
        FollowCategoriesPresenter()

    override fun addCategoryItem(category: ShopCategory) {
        categoriesContainer?.addView(createChip(category))
    }

    override fun presentAllItems() {
        // Skipped entirely when `scrollView` has not been bound yet.
        scrollView?.let { scrollToBottomAndBack(it) }
    }

    override fun showError(message: String) {
        // Not cancelable, so the dialog only closes through one of its two buttons. Each button
        // emits its own event: close without saving, or try again.
        AlertDialog.Builder(getContext())
            .setCancelable(false)
            .setTitle(R.string.error_occurred)
            .setMessage(message)
            .setNegativeButton(R.string.dirty_profile_settings_close_without_saving) { _, _ ->
                uiEvents.onNext(FollowCategoriesContract.CloseWithoutSavingClicked)
            }
            .setPositiveButton(R.string.try_again) { _, _ ->
                uiEvents.onNext(FollowCategoriesContract.TryAgainClicked)
            }
            .show()
    }

    override fun showLoading() {
        progressDialogDelegate.handleDialogsState(
            ProgressDialogState.Shown(getString(R.string.loading))
        )
    }

    override fun hideLoading() {
        progressDialogDelegate.handleDialogsState(Dismissed)
    }
}
