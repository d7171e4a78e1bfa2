/*
 * Contract for supplying the More tab's rows from the host activity, the reservation badge
 * listener and the QR scanner launcher.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem

interface MoreTabStrategy {

    fun getMoreTabItems(parentActivity: AppCompatActivity, badgeListener: UpdateReservationBadgeListener, scannerActivityLauncher: ActivityResultLauncher<Intent>): List<OptionListItem>
}
