package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.ui.base.BaseModule

/**
 * Contract for the QR scanner: a scanned code checks the guest in for the code's points.
 */
interface QRContract {

    interface View : ViperView {
        /**
         * The text of each code the camera read.
         */
        val scannedCodes: Observable<String>

        fun showCheckInSuccess(result: ActionResult)
        fun showCheckInError(message: String)
    }

    interface Interactor : ViperRxInteractor {
        fun attemptQRCheckIn(code: String): Single<ActionResult>
        fun getErrorMessage(throwable: Throwable): String
    }

    interface Routing : ViperRxRouting<Activity>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: QRInteractor()
            override fun routing(): Routing = getRouting() ?: QRRouting()
        }
    }
}
