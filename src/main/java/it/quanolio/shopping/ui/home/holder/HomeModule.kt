/*
 * Koin definitions for the home tab. Each factory gives a new use case instance on every
 * injection, and viewModel registers the two view models for Koin's view model extensions. Every
 * constructor argument is resolved with get() from definitions in the app's modules.
 */
package it.quanolio.shopping.ui.home.holder

import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.ObserveBalanceUseCase
import it.quanolio.shopping.ui.rows.GetRowsUseCase
import it.quanolio.shopping.ui.rows.IGetRowsUseCase
import it.quanolio.shopping.ui.rows.RowsViewModel
import it.quanolio.shopping.ui.rows.allList.AllListViewModel
import it.quanolio.shopping.ui.rows.allList.GetSeeAllItemsUseCase
import it.quanolio.shopping.ui.rows.allList.IGetSeeAllItemsUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The home tab: the profile header's balance, the rows and the see-all lists.
 */
val homeModule: Module =
    module {
        factory<IObserveBalanceUseCase> { ObserveBalanceUseCase(get()) }
        factory<IGetRowsUseCase> { GetRowsUseCase(get()) }
        // Its three dependencies are resolved by their parameter types, in constructor order.
        factory<IGetSeeAllItemsUseCase> { GetSeeAllItemsUseCase(get(), get(), get()) }
        // This is the view model HomeFragment gets; its single dependency resolves to the
        // IGetRowsUseCase factory above.
        viewModel { RowsViewModel(get()) }
        viewModel { AllListViewModel(get()) }
    }
