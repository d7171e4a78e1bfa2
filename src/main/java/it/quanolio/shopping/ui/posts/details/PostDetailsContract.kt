/*
 * Declares the view, routing and interactor roles of the post pager. The interactor must receive
 * the posts as JSON through setData before its items are set up. Module supplies the routing and
 * interactor, using an instance the base module already holds, otherwise a new one.
 */
package it.quanolio.shopping.ui.posts.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface PostDetailsContract {
    interface View : ViperDetailsView<RowItem.Post>

    interface Routing : IViperDetailsRouting

    /**
     * The interactor turns the JSON list into the posts the pager pages through.
     */
    interface Interactor : IViperDetailsInteractor<RowItem.Post> {
        /**
         * The posts as a JSON list; must be set before setupDataObjects.
         */
        fun setData(serializedItems: String)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * A new PostDetailsRouting is built on every call unless the base module holds one.
             */
            override fun routing(): Routing = routing ?: PostDetailsRouting()
            /**
             * A new PostDetailsInteractor is built on every call unless the base module holds one.
             */
            override fun interactor(): Interactor = interactor ?: PostDetailsInteractor()
        }
    }
}
