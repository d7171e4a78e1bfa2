package it.quanolio.shopping.util.pluralization

import android.content.Context
import androidx.annotation.PluralsRes
import it.quanolio.shopping.R
import org.koin.java.KoinJavaComponent

/**
 * The word alone, without the number: callers put the number where their text needs it. The
 * resources are those of the application context that Koin was started with.
 */
class Plural {
    companion object {
        /**
         * English uses the "other" form for any quantity but one, so 2 gives the plain plural.
         */
        private const val NON_COUNTED_QUANTITY = 2

        fun points(type: PluralType): String = word(R.plurals.points, type)

        fun days(type: PluralType): String = word(R.plurals.days, type)

        fun hours(type: PluralType): String = word(R.plurals.hours, type)

        fun minutes(type: PluralType): String = word(R.plurals.minutes, type)

        private fun word(@PluralsRes id: Int, type: PluralType): String {
            val quantity = when (type) {
                is PluralType.Counted -> type.count
                is PluralType.NonCounted -> NON_COUNTED_QUANTITY
            }
            return KoinJavaComponent.get<Context>(Context::class.java).resources.getQuantityString(id, quantity)
        }
    }
}
