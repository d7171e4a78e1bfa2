/*
 * Sealed set of list screen UI events: TryAgainClicked, ExtrasReceived and OnResume carry
 * ListFragmentData through a shared base, while ItemClicked holds a single Loadable item.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable

sealed class AllListUiEvents {
    data class TryAgainClicked(override val data: ListFragmentData) : ListUiEventsWithData(data)

    data class ExtrasReceived(override val data: ListFragmentData) : ListUiEventsWithData(data)

    data class ItemClicked<T : Loadable<*>>(val item: T) : AllListUiEvents()

    data class OnResume(override val data: ListFragmentData) : ListUiEventsWithData(data)

    /**
     * Lets a handler read data from any subtype with one type check.
     */
    abstract class ListUiEventsWithData(open val data: ListFragmentData) : AllListUiEvents()
}
