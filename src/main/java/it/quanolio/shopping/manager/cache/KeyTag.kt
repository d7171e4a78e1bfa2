package it.quanolio.shopping.manager.cache

/**
 * Groups cache entries so that they can be cleared or expired together.
 */
enum class KeyTag {
    LOYALTY_BALANCE,
    DYNAMIC_DEMOGRAPHICS,
    ROWS_DATA,
    SEE_ALL_POSTS,
    SEE_ALL_ACTIVITIES,
    SEE_ALL_COMPETITIONS,
    SEE_ALL_REWARDS,
    POST_DETAILS
}
