package it.quanolio.shopping.ui.shops.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

/**
 * The shop details open other screens from their content fragment, so this routing only holds the
 * presenter's context.
 */
class ShopDetailsRouting : ViperDetailsRouting(), ShopDetailsContract.Routing
