package it.quanolio.shopping.util.resource

import android.content.Context

/**
 * Reads the resources of the given context (the application context, so it outlives screens).
 */
class ResourceProvider(private val context: Context) : IResourceProvider {
    override fun getString(resId: Int): String = context.getString(resId)

    override fun getString(resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
}
