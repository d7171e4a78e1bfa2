package it.quanolio.shopping.ui.home

import androidx.fragment.app.Fragment

/**
 * One page of a details screen: it shows the object it is given.
 */
abstract class DetailsContentFragment<T> : Fragment() {
    abstract fun updateUI(dataObject: T)
}
