package it.quanolio.shopping.main

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * The main screen opens its screens through the tabs and their fragments: nothing to route here.
 */
class MainActivityRouting : BaseRxRouting<Activity>(), MainActivityContract.Routing
