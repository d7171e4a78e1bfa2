/*
 * Fetches the organization from the repository and, on success, replaces all stored shops with it
 * inside one Realm transaction, exposing only completion to callers.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.sdk.util.RealmUtils

class RefreshOrganizationUseCase(
    private val organizationRepository: IOrganizationRepository
) : IRefreshOrganizationUseCase {

    /**
     * Deleting and copying share one executeTransaction, so the old shops and the new organization
     * are written together; a failed fetch skips the write and errors the Completable.
     */
    override operator fun invoke() = organizationRepository.fetchOrganization()
        .doOnSuccess { organization ->
            QuanolioRealm.getRealm().executeTransaction { transactionRealm ->
                // Remove all stored shops before saving the fetched organization
                transactionRealm.where(Shop::class.java)
                    .findAll()
                    .forEach { RealmUtils.deleteCascade(it) }

                // Copy the organization to Realm DB
                transactionRealm.copyToRealmOrUpdate(organization)
            }
        }
        .ignoreElement()!!
}
