/*
 * Button look: a background drawable and a text colour resource id, not a resolved colour.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes

data class QuanolioButtonConfig(
  val background: Drawable,
  @ColorRes val textColor: Int,
)
