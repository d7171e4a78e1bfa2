/*
 * Builds its child views in code: an icon, then a vertical column of four text lines.
 * configVoucher fills them from a Config and may be called again; every view is set each time, so
 * nothing from a previous config remains.
 */
package it.quanolio.shopping.util.widgets.voucher

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A voucher as a row: its icon on the left, its type, name, expiry and place on the right.
 */
class VoucherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Sealed so that configVoucher's when must handle each kind; Full is the only one.
     */
    sealed class Config {
        data class Full(@DrawableRes val iconRes: Int, val right: RightConfig) : Config()
    }

    /**
     * expires and location are left out when null.
     */
    data class RightConfig(
        val type: String,
        val name: String,
        val expires: String?,
        val location: String?
    )

    private val icon = ImageView(context)
    private val type = TextView(context)
    private val name = TextView(context)
    private val expires = TextView(context)
    private val location = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            // The order of this list is the order shown from top to bottom.
            listOf(type, name, expires, location).forEach { addView(it) }
        })
    }

    fun configVoucher(config: Config) {
        when (config) {
            is Config.Full -> {
                icon.setImageResource(config.iconRes)
                type.text = config.right.type
                name.text = config.right.name
                expires.show(config.right.expires)
                location.show(config.right.location)
            }
        }
    }

    /**
     * Hides a line whose text is null or empty, so the column closes up; for example no expiry
     * leaves type, name and location only.
     */
    private fun TextView.show(value: String?) {
        text = value
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
