/*
 * Holds the edited children data for one form field and turns each incoming event into a complete
 * content state posted through LiveData. Every event first replaces modifiedChildren with an
 * updated copy and decides whether the view should force validation. The state is then rebuilt
 * from that copy, including its serialized form. InitialData must arrive first, because both
 * lateinit properties are set only there and every other event reads them.
 */
package it.quanolio.shopping.ui.demographics.fields.children

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import it.quanolio.shopping.api.model.demographics.Child
import it.quanolio.shopping.api.model.demographics.Children
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

class ChildrenFieldViewModel : ViewModel() {

    lateinit var modifiedChildren: Children
    lateinit var displayMode: FieldDisplayMode

    private val _contentLiveData = MutableLiveData<ChildrenFieldContentState>()
    val contentLiveData: LiveData<ChildrenFieldContentState> = _contentLiveData

    fun onViewEvent(event: ChildrenFieldEvent) {
        // forceValidate is true for structural changes and false for per-keystroke edits of a name
        // or birth date.
        val forceValidate = when (event) {
            is ChildrenFieldEvent.AddChild -> {
                modifiedChildren = modifiedChildren.copy(
                    children = modifiedChildren.children + Child()
                )
                true
            }

            is ChildrenFieldEvent.DeleteChild -> {
                // Removes by value, not by position: List minus drops the first element equal to
                // the one at the index. With value equality, deleting the second of two identical
                // children removes the first one instead. An index outside the list throws.
                modifiedChildren = modifiedChildren.copy(
                    children = modifiedChildren.children - modifiedChildren.children[event.index]
                )
                true
            }

            is ChildrenFieldEvent.InitialData -> {
                // A null value means nothing is stored yet, so editing starts with hasChildren set
                // to false.
                modifiedChildren = if (event.value == null) {
                    Children(hasChildren = false)
                } else {
                    Children.deserialize(event.value)
                }
                displayMode = event.displayMode
                true
            }

            is ChildrenFieldEvent.UpdateBirthDate -> {
                // Builds a mutable copy, so the previous state's list is not modified in place; an
                // index outside the list throws.
                modifiedChildren = modifiedChildren.copy(
                    children = modifiedChildren
                        .children
                        .toMutableList()
                        .apply {
                            set(
                                event.index,
                                get(event.index).copy(birthDate = event.value)
                            )
                        }
                )
                false
            }

            is ChildrenFieldEvent.UpdateHasChildren -> {
                modifiedChildren = modifiedChildren.copy(hasChildren = event.hasChildren)
                // Switching hasChildren off also discards any entries, so they are not kept in the
                // serialized value.
                if (!modifiedChildren.hasChildren) {
                    modifiedChildren = modifiedChildren.copy(children = emptyList())
                }
                true
            }

            is ChildrenFieldEvent.UpdateName -> {
                modifiedChildren = modifiedChildren.copy(
                    children = modifiedChildren
                        .children
                        .toMutableList()
                        .apply {
                            set(
                                event.index,
                                get(event.index).copy(
                                    name = event.value
                                )
                            )
                        }
                )
                false
            }

            // Validate leaves the data unchanged and only requests validation.
            ChildrenFieldEvent.Validate -> true
        }

        val validationErrors = when (event) {
            // Errors are computed only for Validate; every other event posts null errors.
            ChildrenFieldEvent.Validate -> ValidationRule.ChildrenValidationRule.validate(modifiedChildren.children)
            else -> null
        }

        // postValue hands the state to the main thread, and rapid posts may be merged so only the
        // latest is delivered. showIconError is set only in icon mode, when hasChildren is true
        // but no entries exist.
        _contentLiveData.postValue(
            ChildrenFieldContentState(
                hasChildren = modifiedChildren.hasChildren,
                children = modifiedChildren.children,
                forceValidate = forceValidate,
                showIconError = (
                        modifiedChildren.children.isEmpty() &&
                                modifiedChildren.hasChildren &&
                                displayMode == FieldDisplayMode.ICON
                        ),
                validationErrors = validationErrors,
                serializedValue = Children.serialize(modifiedChildren)
            )
        )
    }
}
