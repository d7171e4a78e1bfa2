/*
 * One child in the children demographics value, stored as JSON text through Gson.
 */
package it.quanolio.shopping.api.model.demographics

import com.google.gson.annotations.SerializedName

/**
 * Missing JSON fields stay empty strings, because every parameter has a default.
 */
data class Child(
    val name: String = "",
    @SerializedName("birth_date")
    val birthDate: String = ""
)
