/*
 * Contract for getting today's type-4 actions by invoking with no arguments.
 */
package it.quanolio.shopping.domain.action

import it.quanolio.shopping.sdk.models.Action

interface IGetActionsFromTodayUseCase {
    operator fun invoke(): List<Action>
}
