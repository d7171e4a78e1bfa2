/*
 * The sign-in ways an AuthStrategy can list; ACTIVE_DIRECTORY starts its adLoginClass activity.
 */
package it.quanolio.shopping.factory.strategies.auth

enum class AuthMethod {
  EMAIL,
  FACEBOOK,
  ACTIVE_DIRECTORY,
  EMAIL_SIGN_IN,
  EMAIL_SIGN_UP,
}
