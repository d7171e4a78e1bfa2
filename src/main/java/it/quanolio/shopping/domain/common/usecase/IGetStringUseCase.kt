/*
 * Resolves a string resource, a string resource formatted with vararg arguments, or the form of a
 * plural word for a given quantity type.
 */
package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

interface IGetStringUseCase {
    operator fun invoke(@StringRes resId: Int): String
    operator fun invoke(@StringRes resId: Int, vararg formatArgs: Any): String
    operator fun invoke(word: PluralWord, quantity: PluralType): String
}
