/*
 * Backs the complete-profile card. Saving hands the field straight to the injected
 * update-demographics use case. Validation runs the field's own rules against the value and reads
 * each failing rule's message through the injected Context. A field with no validation list gives
 * an empty result, so any value passes.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.content.Context
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.domain.demographics.IUpdateDemographicsItemUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompleteProfileInteractor : BaseRxInteractor(), CompleteProfileContract.Interactor, KoinComponent {

    /**
     * Both dependencies are resolved lazily by Koin, on first use, from the app's modules.
     */
    private val updateDemographicsItem: IUpdateDemographicsItemUseCase by inject()
    private val context: Context by inject()

    /**
     * No retry or threading is added here; the Single is returned as the use case builds it.
     */
    override fun updateSingleDemographic(field: DynamicField): Single<ActionResult> =
        updateDemographicsItem(field)

    /**
     * No value is checked as an empty one.
     */
    override fun getFieldValidationErrors(newValue: String?, field: DynamicField): List<String> =
        field.validation.orEmpty()
            .filter { !it.validate(newValue.orEmpty()) }
            .map { it.getErrorMessage(context) }
}
