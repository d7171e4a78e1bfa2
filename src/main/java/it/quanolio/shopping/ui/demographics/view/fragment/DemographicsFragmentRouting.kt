package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * The one-field view opens nothing itself: its host screen goes on.
 */
class DemographicsFragmentRouting : BaseRxRouting<Activity>(), DemographicsFragmentContract.Routing
