package it.quanolio.shopping.util.resource

import androidx.annotation.StringRes

/**
 * Strings from the app's resources, for code that holds no Context.
 */
interface IResourceProvider {
    fun getString(@StringRes resId: Int): String
    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String
}
