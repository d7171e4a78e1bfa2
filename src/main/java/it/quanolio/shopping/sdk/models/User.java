/*
 * Stores a user record with email, numeric id, password and type as a Realm object, and also
 * implements IRealmCascade. Each public getter and setter forwards to the matching
 * realmGet$/realmSet$ method, which reads or writes the field directly unless a Realm proxy
 * subclass overrides it.
 */
package it.quanolio.shopping.sdk.models;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_shopping_sdk_models_UserRealmProxyInterface;

import it.quanolio.shopping.sdk.util.IRealmCascade;

public class User extends RealmObject implements IRealmCascade, it_quanolio_shopping_sdk_models_UserRealmProxyInterface {

    private String email;
    /**
     * Because id is a primitive int, an unset id reads as 0 rather than null.
     */
    private int id;
    private String password;
    private String type;

    public User(){
        // Realm proxy subclasses need their internal state set up
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getEmail() {
        return realmGet$email();
    }


    public int getId() {
        return realmGet$id();
    }


    public String getPassword() {
        return realmGet$password();
    }


    public String getType() {
        return realmGet$type();
    }


    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public void setType(String type) {
        realmSet$type(type);
    }


    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

}
