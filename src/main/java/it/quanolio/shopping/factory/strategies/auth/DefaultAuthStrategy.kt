/*
 * Offers email and Facebook login, in that order, and returns null for the ad login activity.
 */
package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity

class DefaultAuthStrategy : AuthStrategy {

  override fun methods(): List<AuthMethod> {
    return listOf(AuthMethod.EMAIL, AuthMethod.FACEBOOK)
  }

  override val adLoginClass: Class<out Activity>?
    get() = null
}
