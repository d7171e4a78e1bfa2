/*
 * Fetches a Koin dependency outside any KoinComponent by wrapping a throwaway anonymous component.
 */
package it.quanolio.shopping.util

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

inline fun <reified T : Any> getKoinInstance(): T {
    val koinComponent = object : KoinComponent {
        val value: T by inject()
    }

    return koinComponent.value
}
