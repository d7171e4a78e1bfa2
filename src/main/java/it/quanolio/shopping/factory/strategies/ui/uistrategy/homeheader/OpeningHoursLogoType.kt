package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

/**
 * The logo shown next to the opening hours in the home header.
 */
sealed class OpeningHoursLogoType {
  object NoLogo : OpeningHoursLogoType()
}
