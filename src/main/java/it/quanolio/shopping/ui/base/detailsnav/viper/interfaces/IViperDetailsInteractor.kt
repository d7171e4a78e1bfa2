package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import io.reactivex.Single

interface IViperDetailsInteractor<T> {
    fun attach()
    fun detach(isChangeConfig: Boolean)

    /**
     * Loads the objects of the given ids; getDataObject finds them once this has succeeded.
     */
    fun setupDataObjects(objectsIds: IntArray): Single<out List<T>?>
    fun getDataObject(objectId: Int?): T?
    fun logObjectDetailsOpened(newDataObj: T)
    fun logObjectDetailsClosed(currentObj: T)
    fun prefetchObject(objToPrefetch: T)
    fun shouldShowMiddleButton(currentObj: T): Boolean
}
