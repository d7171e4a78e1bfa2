/*
 * Fills a shop row from a Shop and the follow state kept by the injected subscriptions manager.
 * setupShopView sets everything and ends by calling updateFollowButton, which can also be called
 * alone after a follow change to refresh only the label and check mark.
 */
package it.quanolio.shopping.util.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.services.images.ImageHelper

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Shows a shop's name, logo and follow state on a shops_list_item view.
 */
class ShopListItemManager : ShopViewManager, KoinComponent {

    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    /**
     * A shop without a logo thumbnail keeps an empty logo place.
     */
    override fun setupShopView(view: View, shop: Shop) {
        view.findViewById<TextView>(R.id.tv_shop_title).text = shop.name
        val logo = view.findViewById<ImageView>(R.id.iv_shop_logo)
        // Clears the previous image first, since a reused row could otherwise keep another shop's
        // logo.
        logo.setImageDrawable(null)
        if (!shop.logo?.urls?.thumbnail.isNullOrEmpty()) {
            ImageHelper.loadImage(view.context, shop.logo, ImageHelper.ImageSize.THUMBNAIL, logo)
        }
        updateFollowButton(view, shop)
    }

    override fun updateFollowButton(view: View, shop: Shop) {
        // Asks the subscriptions manager each time, so the row shows the current state, not one
        // stored on the view.
        val followed = subscriptionsManager.isFollowed(shop.id)
        view.findViewById<TextView>(R.id.tv_shop_follow).setText(if (followed) R.string.shop_following else R.string.shop_follow)
        view.findViewById<ImageView>(R.id.iv_shop_check_mark).visibility = if (followed) View.VISIBLE else View.GONE
    }
}
