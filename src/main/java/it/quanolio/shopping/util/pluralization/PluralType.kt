package it.quanolio.shopping.util.pluralization

/**
 * How a plural word is used: next to a number (Counted) or on its own (NonCounted, the plural form
 * as in "collect points").
 */
sealed class PluralType {
    class Counted(val count: Int) : PluralType()
    class NonCounted : PluralType()
}
