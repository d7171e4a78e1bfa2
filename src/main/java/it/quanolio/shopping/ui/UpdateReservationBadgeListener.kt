package it.quanolio.shopping.ui

/**
 * Receives the number shown on the reservations badge of the bottom navigation.
 */
interface UpdateReservationBadgeListener {
    fun setNotificationBadge(count: Int)
}
