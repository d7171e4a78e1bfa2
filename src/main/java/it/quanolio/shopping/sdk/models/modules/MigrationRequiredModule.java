package it.quanolio.shopping.sdk.models.modules;

import io.realm.annotations.RealmModule;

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

/**
 * The models of the main Realm, whose file QuanolioMigration upgrades.
 */
@RealmModule(classes = {Guest.class, Redemption.class, Organization.class, User.class, Voucher.class, Tier.class,
        ShopCategory.class, Action.class, Shop.class, Urls.class, Media.class})
public class MigrationRequiredModule {
}
