package it.quanolio.shopping.ui.demographics

/**
 * How a demographic field is laid out: ICON in the profile form, where a missing part is marked by
 * an error icon beside the field; FORM on the one-field screen, where the errors are written out.
 */
enum class FieldDisplayMode {
    ICON,
    FORM
}
