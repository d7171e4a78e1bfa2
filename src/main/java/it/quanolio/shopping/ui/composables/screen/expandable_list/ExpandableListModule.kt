package it.quanolio.shopping.ui.composables.screen.expandable_list

import android.app.Activity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.navigation.INavigator
import it.quanolio.shopping.ui.navigation.Navigator
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The expandable list screen: its view model and the navigator made for its activity.
 */
val expandableListModule: Module =
    module {
        factory<INavigator> { (activity: Activity) -> Navigator(activity, get(), get()) }
        viewModel { (cards: List<CardConfig>?, navigator: INavigator) -> ExpandableListViewModel(cards, navigator) }
    }
