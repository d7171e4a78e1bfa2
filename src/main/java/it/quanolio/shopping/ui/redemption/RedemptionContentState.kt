package it.quanolio.shopping.ui.redemption

/**
 * Un oggetto che rappresenta lo stato del contenuto della schermata di un premio riscattato.
 */
data class RedemptionContentState(
    val isActive: Boolean,
    val showActionButton: Boolean,
    val showTimer: Boolean,
    val title: String,
    val imageUrl: String,
    val imageRatio: Float,
    val code: String? = null,
    val codeImageUrl: String? = null,
    val codeImageRatio: Float? = null,
    val switchPaySuccessMessage: String? = null,
    val showImageCodeDialog: Boolean = false
)
