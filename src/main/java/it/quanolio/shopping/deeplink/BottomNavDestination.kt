/*
 * Tab destinations that the decoder maps screen values onto; each constant keeps its tab's R.id in
 * navItemResId.
 */
package it.quanolio.shopping.deeplink

import it.quanolio.shopping.R

import kotlinx.parcelize.Parcelize

@Parcelize
enum class BottomNavDestination(val navItemResId: Int) : DeeplinkDestination {
    Home(navItemResId = R.id.tab_home),
    Shops(navItemResId = R.id.tab_shops),
    Map(navItemResId = R.id.tab_map),
    Conversations(navItemResId = R.id.tab_conversations),
    Rewards(navItemResId = R.id.tab_rewards),
    More(navItemResId = R.id.tab_more)
}
