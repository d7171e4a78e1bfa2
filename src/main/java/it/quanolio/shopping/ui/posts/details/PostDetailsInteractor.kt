package it.quanolio.shopping.ui.posts.details

import com.google.gson.reflect.TypeToken

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.SerializedItemsDetailsInteractor

class PostDetailsInteractor :
    SerializedItemsDetailsInteractor<RowItem.Post>(object : TypeToken<List<RowItem.Post>>() {}, { it.id }),
    PostDetailsContract.Interactor {

    override fun prefetchObject(objToPrefetch: RowItem.Post) {
        // A post's page is loaded when it is shown; nothing to fetch ahead.
    }
}
