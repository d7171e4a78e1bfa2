/*
 * Stateless top-level helpers shared by the widgets package: view visibility, action bar back
 * buttons, child fragment swaps, delayed and debug-only blocks, tinted drawables, string and date
 * checks, reward limit checks, IME done handling and dialog buttons.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import it.quanolio.shopping.BuildConfig
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.ButtonsDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import java.util.Date

/**
 * Capitalizes only when the language matches the app's locale string and no letter is already
 * uppercase: "hello" becomes "Hello", while "hELLO" stays as is.
 */
fun String.capitalizeFor(language: String): String = if (language == QuanolioApplication.appContext.resources.getString(R.string.locale) && !containsUpperCase())
    capitalize() else this

/**
 * Returns a new list with the item appended, or the same list when the item is null.
 */
fun <T> List<T>.addIfNotNull(t: T?) = t?.let { this + it } ?: this

fun View.gone() { visibility = View.GONE }
fun View.invisible() { visibility = View.INVISIBLE }
fun View.show() { visibility = View.VISIBLE }

fun ActionBar.showCustomBackButton(customIcon: Drawable) {
    setHomeAsUpIndicator(customIcon)
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.showDefaultBackButton() {
    // Passing 0 restores the theme's default up indicator after a custom one.
    setHomeAsUpIndicator(0)
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.showBackButton() {
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.hideBackButton() {
    setDisplayHomeAsUpEnabled(false)
}

/**
 * Uses the child fragment manager, so destinationRes must lie inside this fragment's view;
 * commit() runs asynchronously.
 */
fun Fragment.startFragment(@IdRes destinationRes: Int, fragment: Fragment, tag: String? = null) {
    childFragmentManager.beginTransaction()
        .run {
            replace(destinationRes, fragment, tag)
            commit()
        }
}

fun <T> withNotNull(value: T?, block: (T) -> Unit) {
    value?.also(block)
}

fun isDebug(action: () -> Unit) {
    if (BuildConfig.DEBUG) {
        action()
    }
}

fun withDelay(delayMillis: Long, block: () -> Unit) {
    // The no-argument Handler binds to the calling thread's looper, so this must be called from a
    // looper thread such as the main thread.
    Handler().postDelayed({ block() }, delayMillis)
}

fun Context.getTintedDrawable(@DrawableRes drawable: Int, @ColorRes colorRes: Int) =
    ContextCompat.getDrawable(this, drawable)?.apply {
        // mutate() keeps the tint from reaching other drawables loaded from the same resource; a
        // missing drawable yields null.
        mutate()
        setTint(ContextCompat.getColor(this@getTintedDrawable, colorRes))
    }

fun String.appendStar() = "$this *"

/**
 * A null date counts as passed; otherwise the gap must strictly exceed millis, e.g. a date 6000 ms
 * old with millis 5000 gives true.
 */
fun passedAtLeast(date: Date?, millis: Long): Boolean {
    return date?.let {
        (Date().time - it.time) > millis
    } ?: true
}

fun String.containsUpperCase(): Boolean {
    // Returns at the first uppercase character; an empty string gives false.
    forEach { if(it.isUpperCase()) return true }
    return false
}

fun RowItem.Reward.containsLimit(limit: String) =
    limits.contains(limit)

fun RowItem.Reward.isPrizeSwitchPayLimited() =
    containsLimit("SWITCH_PAY")

fun RowItem.Reward.isPlaygroundDisplayLimited() =
    containsLimit("PLAYGROUND_DISPLAY")

fun RowItem.Reward.isTimeLimited() =
    limits.contains("TIME_LIMITED")

fun EditText.onDone(callback: () -> Unit) {
    // Only the done action is consumed; other actions return false so default handling continues.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback.invoke()
            true
        } else false
    }
}

/**
 * requireContext() throws when the fragment is not attached.
 */
fun Fragment.getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

fun Fragment.getDrawable(@DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(requireContext(), drawableRes)

/**
 * Only buttons whose config is Shown are added; each click reports the dialog type and which
 * button was pressed, and the default action ignores both.
 */
fun AlertDialog.Builder.configButtons(buttonsDialogState: ButtonsDialogState<out DialogType>, clickAction: (DialogType, DialogButtonType) -> Unit = { _, _ -> }): AlertDialog.Builder {
    buttonsDialogState.positiveButtonConfig.also {
        if (it is DialogButtonConfig.Shown) {
            setPositiveButton(it.text) { _, _ -> clickAction(buttonsDialogState.dialogType, DialogButtonType.Positive) }
        }
    }
    buttonsDialogState.negativeButtonConfig.also {
        if (it is DialogButtonConfig.Shown) {
            setNegativeButton(it.text) { _, _ -> clickAction(buttonsDialogState.dialogType, DialogButtonType.Negative) }
        }
    }

    return this
}
