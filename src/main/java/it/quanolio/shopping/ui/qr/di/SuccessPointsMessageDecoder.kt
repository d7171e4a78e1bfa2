package it.quanolio.shopping.ui.qr.di

import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import java.util.regex.Pattern

/**
 * The server writes the points word as the placeholder [POINTS] (the app names its points); no
 * message gives an empty text.
 */
class SuccessPointsMessageDecoder(
    private val getString: IGetStringUseCase
) : ISuccessPointsMessageDecoder {

    override fun decodeSuccessMessage(message: String?): String =
        message?.replace(
            Pattern.quote("[POINTS]").toRegex(),
            getString(PluralWord.Points, PluralType.NonCounted())
        ) ?: ""
}
