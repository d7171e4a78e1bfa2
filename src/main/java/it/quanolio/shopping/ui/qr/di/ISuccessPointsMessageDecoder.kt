package it.quanolio.shopping.ui.qr.di

/**
 * Turns the server's message for earned points into the text shown to the guest.
 */
interface ISuccessPointsMessageDecoder {
    fun decodeSuccessMessage(message: String?): String
}
