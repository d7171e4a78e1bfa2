package it.quanolio.shopping.api.model.mall

import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Organization

/**
 * Answer of POST malls/switch: the guest in the new mall, the mall's api key, the mall with its
 * shops, and a new session when the guest was signed in.
 */
data class MallSwitchResponse(
    val guest: Guest,
    val key: Key,
    val session: Session?,
    val organization: Organization
) {
    data class Key(val secret: String)
}
