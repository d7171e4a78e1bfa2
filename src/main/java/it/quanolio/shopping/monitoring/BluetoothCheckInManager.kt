/*
 * The scanner calls beaconListener on each beacon event, and a discovery starts checkIn. checkIn
 * loads the regions on the IO scheduler, picks the first region that lists the beacon, runs the
 * check-in use case and pushes the outcome to checkIns. Each chain is kept in pendingCheckIns, so
 * stopScanning cancels those still running.
 */
package it.quanolio.shopping.monitoring

import beacons.BeaconScanner
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.domain.action.IGetActionsFromTodayUseCase
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.IBeaconsTracker
import it.quanolio.shopping.monitoring.usecase.IRegionCheckInUseCase
import it.quanolio.shopping.repository.IRegionRepository
import java.util.Collections
import java.util.UUID

/**
 * Checks the guest in when a beacon of one of the mall's regions comes into range: once a day per
 * region (today's visits of the local guest are skipped, and so is a region whose check-in is on its
 * way). Every beacon seen or lost also goes to the beacon-view analytics.
 */
class BluetoothCheckInManager(
    private val scanner: BeaconScanner,
    private val regionRepository: IRegionRepository,
    private val regionCheckIn: IRegionCheckInUseCase,
    private val getActionsFromToday: IGetActionsFromTodayUseCase,
    private val beaconsTracker: IBeaconsTracker
) : IBluetoothCheckInManager {

    /**
     * A PublishSubject replays nothing: a result emitted while no one observes is lost.
     */
    private val checkIns = PublishSubject.create<RegionCheckInResult>()
    /**
     * clear disposes the chains but, unlike dispose, leaves the container open for the next scan.
     */
    private val pendingCheckIns = CompositeDisposable()
    /**
     * Holds the ids of regions whose check-in is running. add returns false for an id already
     * here, so a second beacon of the same region seen meanwhile starts no second check-in.
     */
    private val regionsCheckingIn = Collections.synchronizedSet(mutableSetOf<Int>())

    private val beaconListener = object : BeaconScanner.Listener {
        override fun onBeaconDiscovered(uuid: UUID, major: Int, minor: Int) {
            val beacon = BeaconModel(uuid, major, minor)
            beaconsTracker.notifyBeaconDiscovered(beacon)
            checkIn(beacon)
        }

        override fun onBeaconLost(uuid: UUID, major: Int, minor: Int) {
            beaconsTracker.notifyBeaconLost(BeaconModel(uuid, major, minor))
        }
    }

    override fun startScanning() = scanner.startScanning(beaconListener)

    override fun stopScanning() {
        scanner.stopScanning()
        pendingCheckIns.clear()
        beaconsTracker.notifyScanningStopped()
    }

    override fun observeCheckIns(): Observable<RegionCheckInResult> = checkIns

    private fun checkIn(beacon: BeaconModel) {
        // Errors from the region load or the check-in become Failure, so checkIns never
        // terminates. doFinally frees the region id after success, error or cancelling.
        pendingCheckIns.add(
            regionRepository.getRegions()
                .subscribeOn(Schedulers.io())
                .flatMapMaybe { regions ->
                    Maybe.fromCallable<Region> {
                        // The && makes add run only for a region not visited today. A null result
                        // completes the Maybe empty and ends the chain.
                        regions.firstOrNull { beacon in it.beacons.orEmpty() }
                            ?.takeIf { !isVisitedToday(it) && regionsCheckingIn.add(it.id) }
                    }
                }
                .flatMapSingle { region ->
                    regionCheckIn(region).doFinally { regionsCheckingIn.remove(region.id) }
                }
                .map<RegionCheckInResult> { RegionCheckInResult.Success(it) }
                .onErrorReturn { RegionCheckInResult.Failure(it) }
                .subscribe { checkIns.onNext(it) }
        )
    }

    private fun isVisitedToday(region: Region): Boolean =
        getActionsFromToday().any { it.region_id == region.id }
}
