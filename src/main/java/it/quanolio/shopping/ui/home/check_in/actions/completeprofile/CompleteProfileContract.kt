/*
 * Defines how the complete-profile card is split into three roles and how they are built. The View
 * sends the user's actions as one stream of CompleteProfileEvent and takes display commands for
 * the field, the Save button, the validation error and the saving status. The Interactor saves a
 * single DynamicField and checks a value against that field's rules, and the Routing leaves the
 * card, either to the reward screen or back to the actions card. Module builds the interactor and
 * the routing.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Contract for the complete-profile card: one profile field, saved on its own.
 */
interface CompleteProfileContract {

    interface View : ViperView {
        /**
         * The only input the view gives: value edits and the three button taps all arrive here, in
         * the order the user makes them.
         */
        val uiEvents: Observable<CompleteProfileEvent>

        fun showDynamicField(field: DynamicField)
        fun enableSaveButton()
        fun disableSaveButton()
        fun showFieldValidationError(errorMessage: String)

        fun showCardContainer()
        fun hideCardContainer()

        /**
         * Two loading texts with the same spinner and hidden buttons; the caller picks which text
         * to show.
         */
        fun showUpdatingLoading()
        fun showUpdatingLongLoading()
        fun showUpdatingError()
        /**
         * A null message is allowed; the dialog shows it as empty text.
         */
        fun showUpdatingSuccess(message: String?)
        fun hideStatusUI()

        fun dismissDialog()
    }

    interface Interactor : ViperRxInteractor {
        /**
         * A Single, so each save gives one ActionResult or one error; the caller chooses between
         * the success and error status from that.
         */
        fun updateSingleDemographic(field: DynamicField): Single<ActionResult>

        /**
         * The messages of the field's rules that the value breaks, in the rules' order; empty when
         * it passes.
         */
        fun getFieldValidationErrors(newValue: String?, field: DynamicField): List<String>
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToActionRewardSuccessScreen(title: String?, body: String, reward: RowRewardCardConfig)
        /**
         * The screen is passed on so the reopened actions card is built for the same analytics
         * screen.
         */
        fun backToActions(screen: AnalyticsEvent.ScreenEnum)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The module's own getInteractor() is tried first; a new CompleteProfileInteractor is
             * made only when it gives null, and the same holds for routing below.
             */
            override fun interactor(): Interactor = getInteractor() ?: CompleteProfileInteractor()
            override fun routing(): Routing = getRouting() ?: CompleteProfileRouting()
        }
    }
}
