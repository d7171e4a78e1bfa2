package it.quanolio.shopping.ui.base.detailsnav.viper

import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor

/**
 * Holds the objects that setupDataObjects loaded; needs nothing on attach or detach.
 */
abstract class ViperDetailsInteractor<T> : IViperDetailsInteractor<T> {

    var dataObjectsList: List<T>? = null

    override fun attach() {
    }

    override fun detach(isChangeConfig: Boolean) {
    }
}
