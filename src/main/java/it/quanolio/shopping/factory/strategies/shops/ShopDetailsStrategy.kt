package it.quanolio.shopping.factory.strategies.shops

import android.view.View

import it.quanolio.shopping.sdk.models.Shop

interface ShopDetailsStrategy {

    /**
     * Sets up the shop details' find-the-shop button; onClick is what the screen does on a tap.
     */
    fun setupFindShopButton(shop: Shop, button: View, onClick: () -> Unit)
}
