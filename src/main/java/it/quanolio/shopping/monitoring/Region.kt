package it.quanolio.shopping.monitoring

/**
 * A check-in region of the mall (GET regions); visiting it earns points (POST visit).
 */
data class Region(
    val id: Int,
    val name: String?
)
