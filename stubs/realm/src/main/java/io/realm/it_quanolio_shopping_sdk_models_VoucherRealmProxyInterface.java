// Stand-in for the Realm annotation processor's generated accessor interface of Voucher: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import it.quanolio.shopping.sdk.models.Media;

/** The accessors of Voucher's fields that a managed Voucher could route to its row. */
public interface it_quanolio_shopping_sdk_models_VoucherRealmProxyInterface {
    String realmGet$description();

    void realmSet$description(String value);

    String realmGet$expires();

    void realmSet$expires(String value);

    String realmGet$icon();

    void realmSet$icon(String value);

    String realmGet$id();

    void realmSet$id(String value);

    Media realmGet$image();

    void realmSet$image(Media value);

    String realmGet$location();

    void realmSet$location(String value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$type();

    void realmSet$type(String value);
}
