package it.quanolio.shopping.factory.strategies.intro_slides

/**
 * Preselected intro slides shown to the user; the default factory has none.
 */
interface IntroSlidesStrategy
