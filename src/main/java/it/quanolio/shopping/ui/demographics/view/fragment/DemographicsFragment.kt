/*
 * A fragment that shows one demographic field, given by the key in its arguments, for a host that
 * checks and sends it. In onViewCreated it attaches its presenter and asks for the field by key.
 * The answer comes back through setData, which builds a DemographicFieldRow in FORM mode. The host
 * reads field and value, and calls showErrors and validate. onResume and onPause send a start and
 * stop tracking event for the same key.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.DemographicFieldRow
import it.quanolio.shopping.ui.demographics.FieldDisplayMode

/**
 * Shows one demographic field, given by its key, for its host screen to check and send.
 */
class DemographicsFragment : Fragment(), DemographicsFragmentContract.View {

    /**
     * A PublishSubject delivers only to subscribers present at onNext, so events sent before the
     * presenter is attached are lost.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    private val presenter = DemographicsFragmentPresenter()

    private val key: String
        get() = requireArguments().getString(KEY)!!

    private var row: DemographicFieldRow? = null

    /**
     * The field once loaded; null before, or when the organization has no field with this key.
     */
    val field: DynamicField?
        get() = row?.field

    val value: String?
        get() = row?.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_demographics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before the first event is emitted below.
        presenter.attachView(this)
        uiEvents.onNext(DemographicsFragmentEvent.GetDataByFieldKey(key))
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(DemographicsFragmentEvent.StartScreenTrackingEvent(key))
    }

    override fun onPause() {
        uiEvents.onNext(DemographicsFragmentEvent.StopScreenTrackingEvent(key))
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.detachView(false)
        super.onDestroyView()
    }

    override fun setData(field: DynamicField?) {
        val container = requireView().findViewById<LinearLayout>(R.id.ll_demographics_field)
        // Cleared first, so a repeated setData replaces the row instead of adding a second one.
        container.removeAllViews()
        // The change callback is empty. The host reads value when Next is pressed instead of being
        // told about each edit. A null field leaves no row, so field and value read null.
        row = field?.let { DemographicFieldRow(container, this, it, FieldDisplayMode.FORM) {} }
    }

    fun showErrors(errors: List<String>) {
        row?.showErrors(errors)
    }

    /**
     * Checks what the field's rules cannot (the children's entries).
     */
    fun validate(): Boolean = row?.validate() ?: false

    companion object {
        private const val KEY = "demographics_field_key"

        fun newInstance(key: String): DemographicsFragment =
            DemographicsFragment().apply { arguments = bundleOf(KEY to key) }
    }
}
