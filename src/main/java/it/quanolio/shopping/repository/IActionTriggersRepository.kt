/*
 * Loads action triggers as Singles, in a plain list or with codes, and invalidateCache completes
 * without a value.
 */
package it.quanolio.shopping.repository

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface IActionTriggersRepository {
    fun getActionTriggers(): Single<List<ActionTrigger>>
    fun getActionTriggersWithCodes(): Single<List<ActionTrigger>>
    fun invalidateCache(): Completable
}
