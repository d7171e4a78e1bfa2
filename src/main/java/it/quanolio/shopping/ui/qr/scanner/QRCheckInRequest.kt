package it.quanolio.shopping.ui.qr.scanner

/**
 * Body of POST scan: the text of the scanned QR code.
 */
data class QRCheckInRequest(val code: String)
