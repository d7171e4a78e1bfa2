package it.quanolio.shopping.util

/**
 * Koin qualifiers of the app's Rx schedulers.
 */
enum class RxSchedulerType {
    IO,
    MAIN
}
