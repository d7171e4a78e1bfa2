package it.quanolio.shopping.api.model.demographics

import android.content.Context
import it.quanolio.shopping.R

/**
 * One profile question of GET/PUT demographics. A null value means unanswered.
 */
data class DynamicField(
    val key: String,
    val value: String?,
    val validation: List<Rule>?
) {
    /**
     * A check the server also applies: "required" (not blank), "regex" (the whole value matches
     * value) or "max_length" (at most value characters). Unknown types pass.
     */
    data class Rule(
        val type: String,
        val value: String?,
        val message: String?
    ) {
        fun validate(input: String): Boolean = when (type) {
            "required" -> input.isNotBlank()
            "regex" -> value == null || input.matches(value.toRegex())
            "max_length" -> value == null || input.length <= value.toInt()
            else -> true
        }

        fun getErrorMessage(context: Context): String =
            message ?: context.getString(R.string.invalid_input_data)
    }
}

fun isRequired(field: DynamicField): Boolean =
    field.validation?.any { it.type == "required" } == true
