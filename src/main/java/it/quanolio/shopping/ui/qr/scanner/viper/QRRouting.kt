/*
 * Routing for the QR scanner; it adds nothing to the Activity-bound base.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class QRRouting : BaseRxRouting<Activity>(), QRContract.Routing
