package it.quanolio.shopping.util.login_helper

/**
 * Debug builds only: the SMS code to pre-fill on the code step, from the developer's setting
 * "quanolio.debug.sms_code" (empty when it is not set).
 */
class UserCreationHelper {
    fun getSmsCode(): String = System.getProperty("quanolio.debug.sms_code").orEmpty()
}
