/*
 * Resolves display text from string resources, with or without format arguments, or from the
 * pluralization helpers for a fixed set of words.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.resource.IResourceProvider

class GetStringUseCase(
    private val resourceProvider: IResourceProvider
): IGetStringUseCase {
    override fun invoke(resId: Int): String {
        return resourceProvider.getString(resId)
    }

    override fun invoke(resId: Int, vararg formatArgs: Any): String {
        // The spread operator forwards each argument separately; without it the whole array would
        // become one format argument.
        return resourceProvider.getString(resId, *formatArgs)
    }

    override fun invoke(word: PluralWord, pluralType: PluralType): String {
        // This when has no else branch, so it must cover every PluralWord, and a new word needs
        // its own branch here.
        return when (word) {
            PluralWord.Points -> Plural.points(pluralType)
            PluralWord.Days -> Plural.days(pluralType)
            PluralWord.Hours -> Plural.hours(pluralType)
            PluralWord.Minutes -> Plural.minutes(pluralType)
        }
    }
}
