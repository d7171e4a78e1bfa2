package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

/**
 * The reward pages navigate from their own content; this routing only tracks the screen's context.
 */
class RewardDetailsRouting : ViperDetailsRouting(), RewardDetailsContract.Routing
