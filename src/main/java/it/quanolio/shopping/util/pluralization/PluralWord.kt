package it.quanolio.shopping.util.pluralization

/**
 * The words that have plural forms in the app's resources.
 */
enum class PluralWord {
    Points,
    Days,
    Hours,
    Minutes
}
