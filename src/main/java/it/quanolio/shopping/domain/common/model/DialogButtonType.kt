/*
 * Names which button of a two-button dialog is meant: positive or negative.
 */
package it.quanolio.shopping.domain.common.model

enum class DialogButtonType {
    Positive,
    Negative
}
