package it.quanolio.shopping.manager.cache

import java.util.concurrent.TimeUnit

/**
 * How long a cached entry counts as fresh, e.g. ExpirationTime(1, TimeUnit.HOURS).
 */
data class ExpirationTime(val time: Int, val unit: TimeUnit)
