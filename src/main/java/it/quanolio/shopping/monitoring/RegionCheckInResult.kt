package it.quanolio.shopping.monitoring

import it.quanolio.shopping.api.model.action.ActionResult

/**
 * The outcome of a check-in in a region whose beacon was seen.
 */
sealed class RegionCheckInResult {
    data class Success(val result: ActionResult) : RegionCheckInResult()
    data class Failure(val error: Throwable) : RegionCheckInResult()
}
