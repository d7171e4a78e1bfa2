package it.quanolio.shopping.api.model.demographics

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Value of the children demographics field, stored in the field's value as JSON text.
 */
data class Children(
    @SerializedName("has_children")
    val hasChildren: Boolean = false,
    val children: List<Child> = emptyList()
) {
    companion object {
        private val gson = Gson()

        fun deserialize(value: String): Children = gson.fromJson(value, Children::class.java)

        fun serialize(children: Children): String = gson.toJson(children)
    }
}
