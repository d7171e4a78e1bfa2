package it.quanolio.shopping.api.model.rows

/**
 * An item of a list screen: loaded data, or a placeholder shown while it loads.
 */
sealed class Loadable<T> {
    data class Data<T>(val data: T) : Loadable<T>()
    class LoadingObject<T> : Loadable<T>()
}
