package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonObject

/**
 * Reads of optional fields of a row item: a missing key and a JSON null both give the default.
 */
fun JsonObject.getSafeString(key: String): String =
    get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

fun JsonObject.getSafeBoolean(key: String, default: Boolean): Boolean =
    get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: default

fun JsonObject.getNullableInt(key: String): Int? =
    get(key)?.takeUnless { it.isJsonNull }?.asInt
