/*
 * Drives a details pager. On attach it picks the ids to load, asks the interactor to load them on
 * the io thread, and keeps only the ids whose object exists. It then hands those objects to the
 * view on the main thread and opens the selected page. After that, each selection from the view
 * goes through onPageSelected, which logs the close and open and prefetches the neighbours. A
 * detach that is not retained clears the loads and closes the open object.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.content.Context

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

import logging.ErrorLogger

/**
 * The presenter of a details pager. On attach it loads the objects of "detailsObjectsIds" and shows
 * them starting at "selectedObjectId"; without that id among them only the selected object is
 * loaded. Ids whose object cannot be found get no page. Each page change logs the closed and the
 * opened object and prefetches the neighbours.
 */
abstract class ViperDetailsPresenter<V : ViperDetailsView<T>, T, I : IViperDetailsInteractor<T>, R : IViperDetailsRouting> :
    ViperPresenter<V>, IViperDetailsPresenter {

    abstract fun createInteractor(): I

    abstract fun createRouting(): R

    /**
     * Built on first use and kept for the life of the presenter, so a later attach reuses the same
     * interactor and routing.
     */
    val interactor: I by lazy { createInteractor() }

    val routing: R by lazy { createRouting() }

    var view: V? = null
        private set

    override val context: Context?
        get() = view?.context

    private val subscriptions = CompositeDisposable()

    private var dataObjects: List<T> = emptyList()

    /**
     * The value -1 means no page is open, so the first selection logs no close.
     */
    private var currentPosition = -1

    override fun attachView(view: V) {
        this.view = view
        routing.attach(this)
        interactor.attach()
        val selectedId = view.args.getInt(SELECTED_OBJECT_ID)
        // With selectedId 7, the ids [3,7,9] are used as given, while [3,9] or a missing array
        // becomes [7]. A missing selected extra reads as 0.
        val ids = view.args.getIntArray(DETAILS_OBJECTS_IDS)?.takeIf { selectedId in it } ?: intArrayOf(selectedId)
        // The filter runs after loading on the io thread, calling getDataObject once for each id.
        // Only the ids with an object get pages, in their original order.
        subscriptions.add(
            interactor.setupDataObjects(ids)
                .map { ids.filter { id -> interactor.getDataObject(id) != null } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ shownIds ->
                    dataObjects = shownIds.mapNotNull { interactor.getDataObject(it) }
                    // If the selected id was dropped, indexOf gives -1 and position 0 is used.
                    // With no objects at all, the pager is empty and onPageSelected returns at
                    // once.
                    val selectedPosition = shownIds.indexOf(selectedId).coerceAtLeast(0)
                    this.view?.showDataObjects(dataObjects, selectedPosition)
                    // Called directly because the pager may not report a selection for the page it
                    // already shows, such as 0. If it does report one, the currentPosition check
                    // drops the repeat.
                    onPageSelected(selectedPosition)
                }, {
                    ErrorLogger.logError(it)
                })
        )
        subscriptions.add(view.pageSelections.subscribe { onPageSelected(it) })
    }

    private fun onPageSelected(position: Int) {
        val dataObject = dataObjects.getOrNull(position) ?: return
        // A repeated selection of the open page logs nothing a second time.
        if (position == currentPosition) return
        dataObjects.getOrNull(currentPosition)?.let { interactor.logObjectDetailsClosed(it) }
        currentPosition = position
        interactor.logObjectDetailsOpened(dataObject)
        // The neighbours on either side are prefetched, so page 0 prefetches only page 1.
        dataObjects.getOrNull(position - 1)?.let { interactor.prefetchObject(it) }
        dataObjects.getOrNull(position + 1)?.let { interactor.prefetchObject(it) }
        view?.showMiddleButton(interactor.shouldShowMiddleButton(dataObject))
    }

    override fun detachView(retainInstance: Boolean) {
        // Only a detach that is not retained stops the loads and closes the open object. A
        // retained presenter keeps both for the next view.
        if (!retainInstance) {
            subscriptions.clear()
            dataObjects.getOrNull(currentPosition)?.let { interactor.logObjectDetailsClosed(it) }
            currentPosition = -1
        }
        view = null
        // The routing takes the inverse flag: it is told it is finishing when the instance is not
        // retained.
        routing.detach(!retainInstance)
        interactor.detach(retainInstance)
    }

    override fun getName(): String = javaClass.name

    companion object {
        const val SELECTED_OBJECT_ID = "selectedObjectId"
        const val DETAILS_OBJECTS_IDS = "detailsObjectsIds"
    }
}
