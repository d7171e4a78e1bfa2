/*
 * Reads country entries from a string-array resource and pulls one field out of a single
 * comma-separated entry.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

/**
 * Object to get country codes data.
 */
object CountryCodes {
    /**
     * Names the three comma-separated fields of an entry, in the order they appear.
     */
    enum class CountryCodeProperty {
        COUNTRY_NAME_SHORT, //Name
        COUNTRY_NAME_FULL, // Full Name
        COUNTRY_CODE // Code
    }

    /**
     * Get the stored list of country codes data.
     */
    fun getCountryCodesAndNames(): List<String> {
        return QuanolioApplication.appContext.resources.getStringArray(R.array.country_codes_and_names).toList()
    }

    /**
     * Splits the entry on commas, drops trailing empty fields, then picks by position: short name
     * first, full name second, code third; an entry with fewer fields throws an index error.
     */
    fun getPropertyFromCountryRes(countryRes: String, property: CountryCodeProperty): String {
        return countryRes.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            .let {
                when (property) {
                    CountryCodeProperty.COUNTRY_NAME_SHORT -> it[0]
                    CountryCodeProperty.COUNTRY_NAME_FULL -> it[1]
                    CountryCodeProperty.COUNTRY_CODE -> it[2]
                }
            }
    }
}
