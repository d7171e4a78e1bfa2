package it.quanolio.shopping.ui.base.detailsnav

import android.content.Context
import android.os.Bundle

import com.hannesdorfmann.mosby.mvp.MvpView

import io.reactivex.Observable

/**
 * The view of a details pager: it pages between the objects the presenter hands it, one content
 * fragment a page.
 */
interface ViperDetailsView<T> : MvpView {
    val context: Context

    /**
     * The extras the screen was started with: "selectedObjectId" and "detailsObjectsIds".
     */
    val args: Bundle

    /**
     * Positions of the pages the user moves to.
     */
    val pageSelections: Observable<Int>

    fun showDataObjects(dataObjects: List<T>, selectedPosition: Int)

    fun showMiddleButton(show: Boolean)
}
