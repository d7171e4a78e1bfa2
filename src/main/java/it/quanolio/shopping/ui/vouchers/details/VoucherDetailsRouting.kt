package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

/**
 * A voucher page redeems from its own content; this routing only tracks the screen's context.
 */
class VoucherDetailsRouting : ViperDetailsRouting(), VoucherDetailsContract.Routing
