/*
 * Describes how the consent dialog behaves: whether explicit acceptance is needed, whether data
 * sharing is opt-in or opt-out, and whether a newsletter option shows with its own text. All three
 * settings stay mutable after creation.
 */
package it.quanolio.shopping.factory.strategies

import androidx.annotation.StringRes
import org.koin.core.component.KoinComponent

interface ConsentDialogStrategy {

  enum class DataSharing {
    OPT_IN,
    OPT_OUT,
  }

  sealed class Newsletter {
    object Disabled : Newsletter()
    data class Enabled(@StringRes val textRes: Int) : Newsletter()
  }

  var explicitAccept: Boolean
  var dataSharing: DataSharing
  var newsLetter: Newsletter

  companion object : KoinComponent {
    /**
     * Builds an anonymous implementation from the arguments. By default no explicit accept is
     * needed, data sharing is opt-out and the newsletter is disabled.
     */
    fun get(
      explicitAccept: Boolean = false,
      dataSharing: DataSharing = DataSharing.OPT_OUT,
      newsLetter: Newsletter = Newsletter.Disabled,
    ): ConsentDialogStrategy = object : ConsentDialogStrategy {
      override var explicitAccept: Boolean = explicitAccept
      override var dataSharing: DataSharing = dataSharing
      override var newsLetter: Newsletter = newsLetter
    }
  }
}
