// Stand-in for the Realm annotation processor's generated accessor interface of Urls: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

/** The accessors of Urls's fields that a managed Urls could route to its row. */
public interface it_quanolio_shopping_sdk_models_UrlsRealmProxyInterface {
    String realmGet$large();

    void realmSet$large(String value);

    String realmGet$mobile();

    void realmSet$mobile(String value);

    String realmGet$original();

    void realmSet$original(String value);

    String realmGet$thumbnail();

    void realmSet$thumbnail(String value);
}
