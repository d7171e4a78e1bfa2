/*
 * Returns at once, with no Rx stream, whether CnC is enabled.
 */
package it.quanolio.shopping.domain.common.usecase

interface IHasCnCEnabledUseCase {
    operator fun invoke(): Boolean
}
