package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity

interface AuthStrategy {
  fun methods(): List<AuthMethod>

  /**
   * The activity started for ACTIVE_DIRECTORY sign-in.
   */
  val adLoginClass: Class<out Activity>?
}
