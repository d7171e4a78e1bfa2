package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

/**
 * The pages act from their own content; this routing only tracks the screen's context.
 */
class ActivityDetailsRouting : ViperDetailsRouting(), ActivityDetailsContract.Routing
