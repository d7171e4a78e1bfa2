package it.quanolio.shopping.factory.strategies.shops

import android.view.View

import it.quanolio.shopping.sdk.models.Shop

/**
 * The button is always shown and a tap hands over to the screen's onClick.
 */
class ShopDirections : ShopDetailsStrategy {

    override fun setupFindShopButton(shop: Shop, button: View, onClick: () -> Unit) {
        button.visibility = View.VISIBLE
        button.setOnClickListener { onClick() }
    }
}
