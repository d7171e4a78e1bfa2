package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * A configuration of the top bar in the home header.
 */
sealed interface HomeHeaderConfig {

  /**
   * A configuration of the home top bar background.
   */
  sealed class Background {
    /**
     * Each call builds a new Drawable, resolved against the application context rather than an
     * activity theme.
     */
    abstract fun get(): Drawable

    /**
     * A background configuration using an image resource.
     */
    data class Image(@DrawableRes private val imageRes: Int) : Background() {
      override fun get(): Drawable {
        // The cast requires imageRes to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException here. TOP with FILL_HORIZONTAL stretches the image across the
        // width and anchors it at the top, instead of scaling it to fill the whole area.
        val drawable = ContextCompat.getDrawable(QuanolioApplication.appContext, imageRes).apply {
          (this as BitmapDrawable).gravity = Gravity.TOP or Gravity.FILL_HORIZONTAL
        }
        // A null drawable already throws at the cast above, so this assertion never sees null.
        return drawable!!
      }
    }

    /**
     * A background configuration using a gradient resource.
     */
    data class Gradient(@DrawableRes private val gradientRes: Int) : Background() {
      /**
       * Throws NullPointerException if gradientRes cannot be resolved to a drawable.
       */
      override fun get(): Drawable = ContextCompat.getDrawable(QuanolioApplication.appContext, gradientRes)!!
    }

    /**
     * A background configuration using a color resource.
     */
    data class Color(@ColorRes private val colorRes: Int) : Background() {
      /**
       * The color is read when get() is called, so it follows the application context's current
       * resources.
       */
      override fun get(): Drawable = ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, colorRes))
    }
  }

  val background: Background

  /**
   * A color resource id, not a resolved color value.
   */
  @get:ColorRes
  val plainTextColor: Int

  @get:ColorRes
  val actionTextColor: Int

  val statusBarConfig: StatusbarConfig

  val openingHoursLogoType: OpeningHoursLogoType

  val getPointsButtonConfig: ButtonsConfig

  val infoButtonsConfig: ButtonsConfig

  @get:ColorRes
  val errorColor: Int

  @get:ColorRes
  val loadingColor: Int

  /**
   * Default Configs to use with Presets.
   */
  object Defaults {

    /**
     * Different StatusBarConfig values.
     */
    object StatusBarConfig {
      val LIGHT = StatusbarConfig.Builder()
        .setStatusIconsColor(StatusbarConfig.StatusIconsColor.LIGHT)
        .setStatusBarColor(R.color.semiTransparentStatusbar)
        .build()

      /**
       * No status bar color is set here, so the builder's default applies; only LIGHT uses the
       * semi-transparent bar.
       */
      val DARK = StatusbarConfig.Builder()
        .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
        .build()
    }

    /**
     * Different [androidx.annotation.ColorRes] token used for setting colors.
     */
    object TextColor {
      const val WHITE = R.color.white
      const val BLACK = R.color.black
      const val ACTION = R.color.action
      const val ERROR = R.color.speciality_red
      const val STATE = R.color.state
    }
  }

  /**
   * Interface for presets of textColors, [OpeningHoursLogoType] and [ButtonsConfig].
   */
  sealed interface Presets : HomeHeaderConfig {
    /**
     * Light colors for the top bar text and buttons.
     */
    data class Light(
      override val background: Background,
      override val openingHoursLogoType: OpeningHoursLogoType,
      override val plainTextColor: Int = Defaults.TextColor.WHITE,
      override val actionTextColor: Int = Defaults.TextColor.WHITE,
      override val statusBarConfig: StatusbarConfig = Defaults.StatusBarConfig.LIGHT,
      override val getPointsButtonConfig: ButtonsConfig = ButtonsConfig.WhiteBackground,
      override val infoButtonsConfig: ButtonsConfig = ButtonsConfig.WhiteBackground,
      @ColorRes override val errorColor: Int = Defaults.TextColor.WHITE,
      @ColorRes override val loadingColor: Int = Defaults.TextColor.WHITE,
    ) : Presets

    /**
     * Dark colors for the top bar text and buttons.
     */
    data class Dark(
      override val background: Background,
      override val openingHoursLogoType: OpeningHoursLogoType,
      override val plainTextColor: Int = Defaults.TextColor.BLACK,
      override val actionTextColor: Int = Defaults.TextColor.ACTION,
      override val statusBarConfig: StatusbarConfig = Defaults.StatusBarConfig.DARK,
      override val getPointsButtonConfig: ButtonsConfig = ButtonsConfig.ActionBackground,
      override val infoButtonsConfig: ButtonsConfig = ButtonsConfig.WhiteBackground,
      @ColorRes override val errorColor: Int = Defaults.TextColor.ERROR,
      @ColorRes override val loadingColor: Int = Defaults.TextColor.STATE,
    ) : Presets
  }

  /**
   * The possible configurations for the buttons (Get points, info).
   */
  sealed class ButtonsConfig {
    /**
     * Each call builds a new QuanolioButtonConfig with its own background drawable.
     */
    abstract fun get(): QuanolioButtonConfig

    /**
     * Buttons with white background and action-colored text.
     */
    object WhiteBackground : ButtonsConfig() {
      /**
       * White background with action-colored text, which stands out on the light presets' colored
       * backgrounds.
       */
      override fun get() = QuanolioButtonConfig(
        background = ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, Defaults.TextColor.WHITE)),
        textColor = Defaults.TextColor.ACTION,
      )
    }

    /**
     * Buttons with action colored background and white text.
     */
    object ActionBackground : ButtonsConfig() {
      override fun get() = QuanolioButtonConfig(
        background = ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, Defaults.TextColor.ACTION)),
        textColor = Defaults.TextColor.WHITE,
      )
    }

    /**
     * Buttons with gradient background and white text.
     */
    data class GradientBackground(@DrawableRes private val gradientRes: Int) : ButtonsConfig() {
      /**
       * Throws NullPointerException if gradientRes cannot be resolved to a drawable.
       */
      override fun get(): QuanolioButtonConfig = QuanolioButtonConfig(
        background = ContextCompat.getDrawable(
          QuanolioApplication.appContext,
          gradientRes
        )!!,
        textColor = Defaults.TextColor.WHITE,
      )
    }
  }
}
