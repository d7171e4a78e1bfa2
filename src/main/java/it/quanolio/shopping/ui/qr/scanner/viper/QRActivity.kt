package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.action.ActionResult
import qrscanner.QrScannerView

/**
 * The QR scanner: the camera reads a code and the guest is checked in for it. The points (and a
 * reward) are shown, and OK closes the scanner with RESULT_OK; an error is shown and the camera
 * reads again.
 */
class QRActivity : ViperAiPassiveActivity<QRContract.View>(), QRContract.View {

    lateinit var scannerView: QrScannerView

    private val codes = PublishSubject.create<String>()
    override val scannedCodes: Observable<String> = codes

    override fun getLayoutId(): Int = R.layout.activity_qr

    override fun injectViews() {
        scannerView = findViewById(R.id.qr_scanner_view)
        scannerView.setDecodeCallback { codes.onNext(it) }
    }

    override fun createPresenter(): ViperPresenter<QRContract.View> = QRPresenter()

    override fun onResume() {
        super.onResume()
        scannerView.startPreview()
    }

    override fun onPause() {
        scannerView.stopPreview()
        super.onPause()
    }

    override fun showCheckInSuccess(result: ActionResult) {
        AlertDialog.Builder(this)
            .setTitle(result.title)
            .setMessage(result.reward?.let { "${result.message}\n\n${it.name}" } ?: result.message)
            .setPositiveButton(R.string.ok) { _, _ ->
                setResult(Activity.RESULT_OK)
                finish()
            }
            .setCancelable(false)
            .show()
    }

    override fun showCheckInError(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { scannerView.startPreview() }
            .show()
    }
}
