package it.quanolio.shopping.util.events

import android.os.Bundle

import com.google.gson.Gson

/**
 * The event's fields as tracker parameters, named as Gson names them; fields without a value are
 * left out.
 */
fun AnalyticsEvent.toBundle(gson: Gson): Bundle {
    val bundle = Bundle()
    for ((key, value) in gson.toJsonTree(this).asJsonObject.entrySet()) {
        if (!value.isJsonPrimitive) continue
        val primitive = value.asJsonPrimitive
        when {
            primitive.isBoolean -> bundle.putBoolean(key, primitive.asBoolean)
            primitive.isNumber -> bundle.putLong(key, primitive.asLong)
            else -> bundle.putString(key, primitive.asString)
        }
    }
    return bundle
}
