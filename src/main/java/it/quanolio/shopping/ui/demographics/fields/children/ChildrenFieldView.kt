/*
 * A compound view that renders the children answer from ChildrenFieldViewModel's state and turns
 * the guest's edits into ChildrenFieldEvent values for it. Edits flow to viewModel.onViewEvent,
 * come back as contentLiveData states, and render applies them. When the serialized value differs
 * from the last one, render passes it to the owner's callback. bind has to run before any listener
 * fires, because every listener reads the lateinit viewModel. Each listener compares against
 * modifiedChildren, so render's own writes to the switch and the name boxes are not sent back as
 * events.
 */
package it.quanolio.shopping.ui.demographics.fields.children

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.Children
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

import java.util.Calendar

/**
 * The children field: whether the guest has children, and then each child's name and birth date
 * (yyyy-MM-dd), with buttons to add and remove children. The state lives in ChildrenFieldViewModel;
 * each new serialized value is handed to the field's owner.
 */
class ChildrenFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private lateinit var viewModel: ChildrenFieldViewModel
    private var onValueChanged: (String) -> Unit = {}
    /**
     * The serialized value the owner last received or started from. bind seeds it, so rendering
     * the stored value is not reported back. render then calls onValueChanged only when the value
     * really changes.
     */
    private var lastValue: String? = null

    private val hasChildrenSwitch: SwitchCompat
    private val errorIcon: View
    private val childrenList: LinearLayout
    private val addButton: View

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_children_field, this, true)
        hasChildrenSwitch = findViewById(R.id.sw_has_children)
        errorIcon = findViewById(R.id.iv_children_error)
        childrenList = findViewById(R.id.ll_children)
        addButton = findViewById(R.id.btn_add_child)
        hasChildrenSwitch.setOnCheckedChangeListener { _, isChecked ->
            // Rendering sets the switch too; only a change by the guest is an event.
            if (isChecked != viewModel.modifiedChildren.hasChildren) {
                viewModel.onViewEvent(ChildrenFieldEvent.UpdateHasChildren(isChecked))
            }
        }
        addButton.setOnClickListener { viewModel.onViewEvent(ChildrenFieldEvent.AddChild) }
    }

    /**
     * Starts the field with its stored value (null: not answered yet).
     */
    fun bind(
        owner: LifecycleOwner,
        viewModel: ChildrenFieldViewModel,
        value: String?,
        displayMode: FieldDisplayMode,
        onValueChanged: (String) -> Unit
    ) {
        this.viewModel = viewModel
        this.onValueChanged = onValueChanged
        // InitialData is sent before modifiedChildren is read, so lastValue is taken from the
        // loaded value. The observer is attached only after that, so a first state that serializes
        // to the same string is not reported.
        viewModel.onViewEvent(ChildrenFieldEvent.InitialData(value, displayMode))
        lastValue = Children.serialize(viewModel.modifiedChildren)
        viewModel.contentLiveData.observe(owner) { render(it) }
    }

    /**
     * Shows the errors of every child; true when there are none.
     */
    fun validate(): Boolean {
        viewModel.onViewEvent(ChildrenFieldEvent.Validate)
        // Validate only makes the view model publish errors for render. The result runs the same
        // rule directly on the current children, so it does not wait for a render. Example:
        // [("Ann", ""), ("", "2015-01-02")] gives {0: [birth date missing], 1: [name missing]}, so
        // false.
        return ValidationRule.ChildrenValidationRule.validate(viewModel.modifiedChildren.children).isEmpty()
    }

    private fun render(state: ChildrenFieldContentState) {
        // Setting the switch fires its listener, which ignores the value when it already matches
        // modifiedChildren.hasChildren.
        hasChildrenSwitch.isChecked = state.hasChildren
        val listVisibility = if (state.hasChildren) View.VISIBLE else View.GONE
        childrenList.visibility = listVisibility
        addButton.visibility = listVisibility
        errorIcon.visibility = if (state.showIconError) View.VISIBLE else View.GONE
        // Rows are positional: row i always edits child i, so only the count needs adjusting.
        while (childrenList.childCount > state.children.size) childrenList.removeViewAt(childrenList.childCount - 1)
        while (childrenList.childCount < state.children.size) childrenList.addView(newRow(childrenList.childCount))
        state.children.forEachIndexed { index, child ->
            val row = childrenList.getChildAt(index)
            val name = row.findViewById<EditText>(R.id.et_child_name)
            // setText fires doAfterTextChanged and moves the cursor, so the text is written only
            // when the model differs from what is typed.
            if (name.text.toString() != child.name) name.setText(child.name)
            row.findViewById<Button>(R.id.btn_child_birth_date).text =
                child.birthDate.ifEmpty { context.getString(R.string.child_birth_date) }
            // A null map (Validate not sent yet) or a child with no entry gives an empty list,
            // which hides the row's error text.
            val errors = state.validationErrors?.get(index).orEmpty()
            row.findViewById<TextView>(R.id.tv_child_error).apply {
                text = errors.joinToString("\n") { context.getString(it) }
                visibility = if (errors.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        // Example: adding a name changes serializedValue, so the owner hears it once. A later
        // state with the same string, such as one raised only by Validate, is not reported.
        if (state.serializedValue != lastValue) {
            lastValue = state.serializedValue
            onValueChanged(state.serializedValue)
        }
    }

    /**
     * index is fixed when the row is made. That holds because render adds and removes rows only at
     * the end. After child 0 of 2 is deleted, row 0 stays and shows the former child 1.
     */
    private fun newRow(index: Int): View =
        LayoutInflater.from(context).inflate(R.layout.item_child, childrenList, false).apply {
            findViewById<EditText>(R.id.et_child_name).doAfterTextChanged {
                // getOrNull covers a row whose child is already gone from the list.
                if (it.toString() != viewModel.modifiedChildren.children.getOrNull(index)?.name) {
                    viewModel.onViewEvent(ChildrenFieldEvent.UpdateName(index, it.toString()))
                }
            }
            findViewById<View>(R.id.btn_child_birth_date).setOnClickListener { pickBirthDate(index) }
            findViewById<View>(R.id.btn_child_remove).setOnClickListener {
                viewModel.onViewEvent(ChildrenFieldEvent.DeleteChild(index))
            }
        }

    private fun pickBirthDate(index: Int) {
        val today = Calendar.getInstance()
        // The picker's month is zero-based, so picking year 2015, month 0, day 5 gives
        // "2015-01-05". The dialog opens on today, not on the stored date.
        DatePickerDialog(context, { _, year, month, day ->
            viewModel.onViewEvent(ChildrenFieldEvent.UpdateBirthDate(index, "%04d-%02d-%02d".format(year, month + 1, day)))
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }
}
