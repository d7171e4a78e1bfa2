package it.quanolio.shopping.repository;

import androidx.annotation.Nullable;

import io.reactivex.Single;

import it.quanolio.shopping.sdk.models.Organization;

/**
 * A Java interface: Kotlin callers read the stored organization both as getOrganization() and as
 * the property organization.
 */
public interface IOrganizationRepository {

    Single<Organization> fetchOrganization();

    @Nullable
    Organization getOrganization();

    void setLocalOrganization(Organization organization);
}
