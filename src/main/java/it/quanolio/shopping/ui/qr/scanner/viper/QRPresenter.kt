/*
 * Runs a check-in for each QR code the view emits, on an IO thread, and reports the success or the
 * error message to the view on the main thread.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.util.subscribeSafe

class QRPresenter : BaseRxPresenter<QRContract.View, QRContract.Interactor, QRContract.Routing>() {

    override fun createInteractor(): QRContract.Interactor = QRContract.Module.interactor()

    override fun createRouting(): QRContract.Routing = QRContract.Module.routing()

    /**
     * Each scanned code is sent; the answer, or the error's message, goes to the view, and the next
     * code is taken after that.
     */
    override fun attachView(view: QRContract.View) {
        super.attachView(view)
        // concatMapMaybe starts the next check-in only after the current one ends, so codes are
        // handled in order. onErrorComplete turns a failed check-in into an empty completion after
        // doOnError has shown it, so one failure does not end the scanned-codes stream.
        addSubscription(
            view.scannedCodes
                .concatMapMaybe { code ->
                    interactor.attemptQRCheckIn(code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { this.view?.showCheckInSuccess(it) }
                        .doOnError { this.view?.showCheckInError(interactor.getErrorMessage(it)) }
                        .toMaybe()
                        .onErrorComplete()
                }
                .subscribeSafe()
        )
    }
}
