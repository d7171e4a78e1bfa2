/*
 * Declares a details routing's lifecycle: attach to a presenter, detach, and ask for its context.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.content.Context

interface IViperDetailsRouting {
    fun attach(presenter: IViperDetailsPresenter)
    fun detach(isFinishing: Boolean)
    fun isContextAttached(): Boolean
    fun getRelatedContext(): Context?
}
