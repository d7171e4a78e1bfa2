package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.content.Context

/**
 * What a details routing is attached to.
 */
interface IViperDetailsPresenter {
    /**
     * The context of the attached view, null while no view is attached.
     */
    val context: Context?
}
