package it.quanolio.shopping.ui.appIntro.followcategory

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R

/**
 * Shows the stored categories as chips; each toggle follows or unfollows the category's shops.
 * Done sends the chosen categories to the server and goes on to the main screen; when that fails
 * the user may try again or leave without saving.
 */
class FollowCategoriesPresenter :
    BaseRxPresenter<FollowCategoriesContract.View, FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {

    /**
     * The checked categories, in the order they were checked.
     */
    private val chosenCategories = LinkedHashSet<Int>()

    override fun createInteractor(): FollowCategoriesContract.Interactor = FollowCategoriesContract.Module.interactor()

    override fun createRouting(): FollowCategoriesContract.Routing = FollowCategoriesContract.Module.routing()

    override fun attachView(view: FollowCategoriesContract.View) {
        super.attachView(view)
        interactor.getShopCategories().forEach { view.addCategoryItem(it) }
        view.presentAllItems()
        addSubscription(view.uiEvents.subscribe { event -> onEvent(view, event) })
    }

    private fun onEvent(view: FollowCategoriesContract.View, event: FollowCategoriesContract.FollowCategoriesEvents) {
        when (event) {
            FollowCategoriesContract.OnStartCalled -> interactor.logStartView(view.getScreen())
            FollowCategoriesContract.OnStopCalled -> interactor.logStopView(view.getScreen())
            is FollowCategoriesContract.CategoryChecked -> {
                chosenCategories.add(event.categoryId)
                interactor.subscribeCategory(event.categoryId, view.getScreen())
            }
            is FollowCategoriesContract.CategoryUnchecked -> {
                chosenCategories.remove(event.categoryId)
                interactor.unsubscribeCategory(event.categoryId, view.getScreen())
            }
            FollowCategoriesContract.DoneClicked, FollowCategoriesContract.TryAgainClicked -> save(view)
            FollowCategoriesContract.CloseWithoutSavingClicked -> routing.goToMain()
        }
    }

    /**
     * With no category chosen (or no guest to send them for) there is nothing to send.
     */
    private fun save(view: FollowCategoriesContract.View) {
        val guestId = interactor.getGuestId()
        if (chosenCategories.isEmpty() || guestId == null) return routing.goToMain()
        view.showLoading()
        addSubscription(interactor.logSubscribedCategories(guestId, chosenCategories.joinToString(","))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                routing.goToMain()
            }, {
                view.hideLoading()
                view.showError(view.getContext().getString(R.string.error_server_try_again))
            }))
    }
}
