package it.quanolio.shopping.ui.demographics.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragment

import org.koin.android.ext.android.inject

import retrofit2.HttpException
import timber.log.Timber

/**
 * The required profile fields that a signed-in guest has not answered yet, one at a time (the start
 * screen comes here when there are any). Each answer is checked by the field's rules and sent;
 * when none is left the main screen opens.
 */
class DemographicsActivity : AppCompatActivity() {

    private val demographicsRepository: IDemographicsRepository by inject()

    private val guestRepository: IGuestRepository by inject()

    private val subscriptions = CompositeDisposable()

    private var unsetKeys: List<String> = emptyList()

    private val currentField: DemographicsFragment?
        get() = supportFragmentManager.findFragmentById(R.id.demographics_field_container) as? DemographicsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demographics)
        findViewById<View>(R.id.btn_demographics_next).setOnClickListener { sendCurrentField() }
        load()
    }

    private fun load() {
        setBusy(true)
        subscriptions.add(
            demographicsRepository.getDynamicDemographics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showNextField(it) }, { showError(it) })
        )
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    private fun showNextField(fields: List<DynamicField>) {
        unsetKeys = fields.filter { isRequired(it) && it.value == null }.map { it.key }
        setBusy(false)
        val key = unsetKeys.firstOrNull() ?: return goOn()
        supportFragmentManager.beginTransaction()
            .replace(R.id.demographics_field_container, DemographicsFragment.newInstance(key))
            .commit()
    }

    private fun sendCurrentField() {
        // After a failed first load there is no field yet: Next loads again.
        val fragment = currentField ?: return load()
        val field = fragment.field ?: return
        val value = fragment.value.orEmpty()
        val errors = field.validation.orEmpty().filterNot { it.validate(value) }.map { it.getErrorMessage(this) }
        fragment.showErrors(errors)
        if (errors.isNotEmpty() || !fragment.validate()) return
        setBusy(true)
        subscriptions.add(
            demographicsRepository.sendDemographics(mapOf(field.key to value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showNextField(it) }, { showError(it) })
        )
    }

    private fun setBusy(busy: Boolean) {
        findViewById<View>(R.id.pb_demographics).visibility = if (busy) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_demographics_next).isEnabled = !busy
        if (busy) findViewById<View>(R.id.tv_demographics_error).visibility = View.GONE
    }

    /**
     * A refused answer (422) asks for another; anything else can be tried again with Next.
     */
    private fun showError(throwable: Throwable) {
        Timber.e(throwable)
        setBusy(false)
        findViewById<TextView>(R.id.tv_demographics_error).apply {
            setText(if (throwable is HttpException) R.string.invalid_input_data else R.string.error_unknown_try_again)
            visibility = View.VISIBLE
        }
    }

    /**
     * The local guest is refreshed first, so the points that the answers earned show on the main
     * screen.
     */
    private fun goOn() {
        setBusy(true)
        subscriptions.add(
            guestRepository.refreshGuest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .doOnError { Timber.e(it) }
                .onErrorComplete()
                .subscribe {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
        )
    }
}
