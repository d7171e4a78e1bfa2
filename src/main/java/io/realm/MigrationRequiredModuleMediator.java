/*
 * Routes Realm's per-class operations for a fixed set of eleven model classes to their matching
 * proxy classes. The static modelClasses set and the expected-schema map list the same classes.
 * Each other method picks the proxy through one if-else chain on exact Class equality and throws
 * the base mediator's missing-proxy exception for any class outside the set. The operations are:
 * building expected schemas and column info, copying objects into a Realm or out as detached
 * copies, naming classes, and creating proxy instances bound to a row. Adding a model class means
 * adding it to the set, the map and every chain.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import it.quanolio.shopping.sdk.models.Action;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.sdk.models.Media;
import it.quanolio.shopping.sdk.models.Organization;
import it.quanolio.shopping.sdk.models.Redemption;
import it.quanolio.shopping.sdk.models.Shop;
import it.quanolio.shopping.sdk.models.ShopCategory;
import it.quanolio.shopping.sdk.models.Tier;
import it.quanolio.shopping.sdk.models.Urls;
import it.quanolio.shopping.sdk.models.User;
import it.quanolio.shopping.sdk.models.Voucher;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class MigrationRequiredModuleMediator extends RealmProxyMediator {

    @Override
    public boolean transformerApplied() {
        return true;
    }

    /**
     * A read-only set of the eleven handled classes, built once when the class loads;
     * getModelClasses returns this same instance.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        // 11 is the initial capacity, matching the number of classes added below.
        Set<Class<? extends RealmModel>> realmObjectClasses = new HashSet<Class<? extends RealmModel>>(11);
        realmObjectClasses.add(Guest.class);
        realmObjectClasses.add(Redemption.class);
        realmObjectClasses.add(Organization.class);
        realmObjectClasses.add(User.class);
        realmObjectClasses.add(Voucher.class);
        realmObjectClasses.add(Tier.class);
        realmObjectClasses.add(ShopCategory.class);
        realmObjectClasses.add(Action.class);
        realmObjectClasses.add(Shop.class);
        realmObjectClasses.add(Urls.class);
        realmObjectClasses.add(Media.class);
        // Because of unmodifiableSet, an add or remove through the returned set throws
        // UnsupportedOperationException.
        modelClasses = Collections.unmodifiableSet(realmObjectClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(11);
        infoMap.put(Guest.class, it_quanolio_shopping_sdk_models_GuestRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Redemption.class, it_quanolio_shopping_sdk_models_RedemptionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Organization.class, it_quanolio_shopping_sdk_models_OrganizationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(User.class, it_quanolio_shopping_sdk_models_UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Voucher.class, it_quanolio_shopping_sdk_models_VoucherRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Tier.class, it_quanolio_shopping_sdk_models_TierRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ShopCategory.class, it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Action.class, it_quanolio_shopping_sdk_models_ActionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Shop.class, it_quanolio_shopping_sdk_models_ShopRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Urls.class, it_quanolio_shopping_sdk_models_UrlsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Media.class, it_quanolio_shopping_sdk_models_MediaRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo osSchemaInfo) {
        // The base mediator's checkClass is applied to the argument first. Matching uses equals on
        // Class, so only the exact model class selects a branch, never a subclass of it.
        checkClass(clazz);

        // Example: Tier.class fails the first five tests and returns the Tier proxy's column info
        // built from osSchemaInfo.
        if (clazz.equals(Guest.class)) {
            return it_quanolio_shopping_sdk_models_GuestRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Redemption.class)) {
            return it_quanolio_shopping_sdk_models_RedemptionRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Organization.class)) {
            return it_quanolio_shopping_sdk_models_OrganizationRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(User.class)) {
            return it_quanolio_shopping_sdk_models_UserRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Voucher.class)) {
            return it_quanolio_shopping_sdk_models_VoucherRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Tier.class)) {
            return it_quanolio_shopping_sdk_models_TierRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(ShopCategory.class)) {
            return it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Action.class)) {
            return it_quanolio_shopping_sdk_models_ActionRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Shop.class)) {
            return it_quanolio_shopping_sdk_models_ShopRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Urls.class)) {
            return it_quanolio_shopping_sdk_models_UrlsRealmProxy.createColumnInfo(osSchemaInfo);
        } else if (clazz.equals(Media.class)) {
            return it_quanolio_shopping_sdk_models_MediaRealmProxy.createColumnInfo(osSchemaInfo);
        } else {
            // Any class other than the eleven ends here, and every dispatch chain in this class
            // ends with the same throw. A class added to modelClasses but missing from a chain
            // fails here at runtime.
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The model class is taken as the superclass of the runtime class, which matches a branch
        // when realmObject is a proxy instance. Unlike the other dispatch methods, this one makes
        // no checkClass call first.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(Guest.class)) {
            // 0 is passed as the starting depth, so maxDepth counts levels from this object, and
            // the caller's cache is passed through unchanged.
            return clazz.cast(it_quanolio_shopping_sdk_models_GuestRealmProxy.createDetachedCopy((Guest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Redemption.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_RedemptionRealmProxy.createDetachedCopy((Redemption) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Organization.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_OrganizationRealmProxy.createDetachedCopy((Organization) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Voucher.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_VoucherRealmProxy.createDetachedCopy((Voucher) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tier.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_TierRealmProxy.createDetachedCopy((Tier) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ShopCategory.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy.createDetachedCopy((ShopCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Action.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_ActionRealmProxy.createDetachedCopy((Action) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Shop.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_ShopRealmProxy.createDetachedCopy((Shop) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Urls.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_UrlsRealmProxy.createDetachedCopy((Urls) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Media.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_MediaRealmProxy.createDetachedCopy((Media) realmObject, 0, maxDepth, cache));
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: for a Voucher proxy instance, getClass() is the proxy type and getSuperclass()
        // is Voucher.class. A plain Voucher gives Voucher.class directly, so both take the Voucher
        // branch.
        if (clazz.equals(Guest.class)) {
            // Each branch looks up that class's column info in the Realm's schema and casts it to
            // the proxy's nested ColumnInfo type before delegating; update, cache and flags pass
            // through as given.
            return clazz.cast(it_quanolio_shopping_sdk_models_GuestRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_GuestRealmProxy.GuestColumnInfo) realm.getSchema().getColumnInfo(Guest.class), (Guest) obj, update, cache, flags));
        } else if (clazz.equals(Redemption.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_RedemptionRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_RedemptionRealmProxy.RedemptionColumnInfo) realm.getSchema().getColumnInfo(Redemption.class), (Redemption) obj, update, cache, flags));
        } else if (clazz.equals(Organization.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_OrganizationRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_OrganizationRealmProxy.OrganizationColumnInfo) realm.getSchema().getColumnInfo(Organization.class), (Organization) obj, update, cache, flags));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_UserRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        } else if (clazz.equals(Voucher.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_VoucherRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_VoucherRealmProxy.VoucherColumnInfo) realm.getSchema().getColumnInfo(Voucher.class), (Voucher) obj, update, cache, flags));
        } else if (clazz.equals(Tier.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_TierRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_TierRealmProxy.TierColumnInfo) realm.getSchema().getColumnInfo(Tier.class), (Tier) obj, update, cache, flags));
        } else if (clazz.equals(ShopCategory.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy.ShopCategoryColumnInfo) realm.getSchema().getColumnInfo(ShopCategory.class), (ShopCategory) obj, update, cache, flags));
        } else if (clazz.equals(Action.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_ActionRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_ActionRealmProxy.ActionColumnInfo) realm.getSchema().getColumnInfo(Action.class), (Action) obj, update, cache, flags));
        } else if (clazz.equals(Shop.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_ShopRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_ShopRealmProxy.ShopColumnInfo) realm.getSchema().getColumnInfo(Shop.class), (Shop) obj, update, cache, flags));
        } else if (clazz.equals(Urls.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_UrlsRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_UrlsRealmProxy.UrlsColumnInfo) realm.getSchema().getColumnInfo(Urls.class), (Urls) obj, update, cache, flags));
        } else if (clazz.equals(Media.class)) {
            return clazz.cast(it_quanolio_shopping_sdk_models_MediaRealmProxy.copyOrUpdate(realm, (it_quanolio_shopping_sdk_models_MediaRealmProxy.MediaColumnInfo) realm.getSchema().getColumnInfo(Media.class), (Media) obj, update, cache, flags));
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> realmClass) {
        // The literal strings equal each class's simple name, but renaming a model class does not
        // change them, so they must be edited along with it.
        checkClass(realmClass);

        if (realmClass.equals(Guest.class)) {
            return "Guest";
        } else if (realmClass.equals(Redemption.class)) {
            return "Redemption";
        } else if (realmClass.equals(Organization.class)) {
            return "Organization";
        } else if (realmClass.equals(User.class)) {
            return "User";
        } else if (realmClass.equals(Voucher.class)) {
            return "Voucher";
        } else if (realmClass.equals(Tier.class)) {
            return "Tier";
        } else if (realmClass.equals(ShopCategory.class)) {
            return "ShopCategory";
        } else if (realmClass.equals(Action.class)) {
            return "Action";
        } else if (realmClass.equals(Shop.class)) {
            return "Shop";
        } else if (realmClass.equals(Urls.class)) {
            return "Urls";
        } else if (realmClass.equals(Media.class)) {
            return "Media";
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(realmClass);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The object context is filled before the proxy is built and cleared in finally. The
        // realm, row, column info, default-value flag and excluded fields are therefore set only
        // for this one construction, and they are reset even when checkClass or the final else
        // throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as an Object and is cast to BaseRealm here, so any other type
            // throws ClassCastException before any proxy is built.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(Guest.class)) {
                // clazz.cast throws ClassCastException if the new proxy is not an instance of the
                // requested model class.
                return clazz.cast(new it_quanolio_shopping_sdk_models_GuestRealmProxy());
            } else if (clazz.equals(Redemption.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_RedemptionRealmProxy());
            } else if (clazz.equals(Organization.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_OrganizationRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_UserRealmProxy());
            } else if (clazz.equals(Voucher.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_VoucherRealmProxy());
            } else if (clazz.equals(Tier.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_TierRealmProxy());
            } else if (clazz.equals(ShopCategory.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_ShopCategoryRealmProxy());
            } else if (clazz.equals(Action.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_ActionRealmProxy());
            } else if (clazz.equals(Shop.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_ShopRealmProxy());
            } else if (clazz.equals(Urls.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_UrlsRealmProxy());
            } else if (clazz.equals(Media.class)) {
                return clazz.cast(new it_quanolio_shopping_sdk_models_MediaRealmProxy());
            } else {
                // This throw happens inside the try, so the finally still clears the object
                // context.
                throw RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared unmodifiable set, not a copy.
        return modelClasses;
    }

}
