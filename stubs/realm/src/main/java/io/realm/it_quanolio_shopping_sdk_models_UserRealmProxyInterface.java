// Stand-in for the Realm annotation processor's generated accessor interface of User: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

/** The accessors of User's fields that a managed User could route to its row. */
public interface it_quanolio_shopping_sdk_models_UserRealmProxyInterface {
    String realmGet$email();

    void realmSet$email(String value);

    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$password();

    void realmSet$password(String value);

    String realmGet$type();

    void realmSet$type(String value);
}
