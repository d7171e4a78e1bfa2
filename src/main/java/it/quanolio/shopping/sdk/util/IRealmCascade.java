package it.quanolio.shopping.sdk.util;

/**
 * Marks a model that owns the objects it links to: deleting it with RealmUtils.deleteCascade
 * deletes them too.
 */
public interface IRealmCascade {
}
