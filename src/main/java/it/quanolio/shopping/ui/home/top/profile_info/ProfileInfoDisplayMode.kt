package it.quanolio.shopping.ui.home.top.profile_info

/**
 * Where the profile header is shown: on the home tab or on the loyalty (rewards) tab.
 */
enum class ProfileInfoDisplayMode {
    HOME,
    LOYALTY
}
