/*
 * Wires the beacon check-in for Koin: single definitions are shared app-wide, and factory ones are
 * built anew on each lookup.
 */
package it.quanolio.shopping.monitoring

import beacons.BeaconScanner
import it.quanolio.shopping.domain.action.GetActionsFromTodayUseCase
import it.quanolio.shopping.domain.action.IGetActionsFromTodayUseCase
import it.quanolio.shopping.monitoring.beacon.BeaconsTracker
import it.quanolio.shopping.monitoring.beacon.IBeaconsTracker
import it.quanolio.shopping.monitoring.usecase.IRegionCheckInUseCase
import it.quanolio.shopping.monitoring.usecase.RegionCheckInUseCase
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.TimeHelper
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The region check-ins: the beacon scanning (one for the app), the check-in and what it needs.
 */
val monitoringModule: Module =
    module {
        single { BeaconScanner() }
        // There is one manager for the app, so every observer of checkIns and every start or stop
        // of scanning reach the same subject and pending set.
        single<IBluetoothCheckInManager> { BluetoothCheckInManager(get(), get(), get(), get(), get()) }
        // Built once, when the single manager asks for it, and then kept by that manager.
        factory<IBeaconsTracker> { BeaconsTracker(get()) }
        factory<IRegionCheckInUseCase> { RegionCheckInUseCase(get(), get(), get(), get(), get(), get()) }
        factory<IGetActionsFromTodayUseCase> { GetActionsFromTodayUseCase(get(), get()) }
        factory<ITimeHelper> { TimeHelper() }
    }
