package it.quanolio.shopping.ui.demographics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.demographics.fields.children.ChildrenFieldView
import it.quanolio.shopping.ui.demographics.fields.children.ChildrenFieldViewModel

/**
 * One demographic field added to a form: its title, its input (a text box, or the children editor
 * for the children field) and its errors. value is what the input holds now.
 */
class DemographicFieldRow(
    parent: ViewGroup,
    fragment: Fragment,
    val field: DynamicField,
    displayMode: FieldDisplayMode,
    private val onValueChanged: (String) -> Unit
) {
    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_demographic_field, parent, false)

    private val children: ChildrenFieldView = view.findViewById(R.id.children_field)
    private val errors: TextView = view.findViewById(R.id.tv_field_error)

    var value: String? = field.value
        private set

    init {
        view.findViewById<TextView>(R.id.tv_field_title).text = titleOf(field.key)
        val input = view.findViewById<EditText>(R.id.et_field_value)
        if (field.key == CHILDREN_KEY) {
            input.visibility = View.GONE
            children.visibility = View.VISIBLE
            val viewModel = ViewModelProvider(fragment)[field.key, ChildrenFieldViewModel::class.java]
            children.bind(fragment.viewLifecycleOwner, viewModel, field.value, displayMode) { changed(it) }
        } else {
            input.setText(field.value.orEmpty())
            input.doAfterTextChanged { changed(it.toString()) }
        }
        parent.addView(view)
    }

    private fun changed(newValue: String) {
        value = newValue
        onValueChanged(newValue)
    }

    fun showErrors(messages: List<String>) {
        errors.text = messages.joinToString("\n")
        errors.visibility = if (messages.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Checks what DynamicField's rules cannot: the children's entries. Other fields pass.
     */
    fun validate(): Boolean = field.key != CHILDREN_KEY || children.validate()

    companion object {
        /**
         * The field whose value is a serialized Children.
         */
        const val CHILDREN_KEY = "children"

        /**
         * The server sends keys only: "zip_code" is shown as "Zip code".
         */
        fun titleOf(key: String): String = key.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }
}
