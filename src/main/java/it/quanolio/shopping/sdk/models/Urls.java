/*
 * Holds four image address strings keyed by size (original, large, mobile, thumbnail) as a
 * Realm-storable object that Gson can fill from JSON through the @SerializedName keys. The public
 * getters and setters never touch the fields directly. They call the realmGet$/realmSet$ methods,
 * which here read and write the plain fields but can be overridden by a Realm proxy subclass.
 * Equality and hashing compare values over the same four getters.
 */
package it.quanolio.shopping.sdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_shopping_sdk_models_UrlsRealmProxyInterface;

import java.util.Objects;

public class Urls extends RealmObject implements it_quanolio_shopping_sdk_models_UrlsRealmProxyInterface {

    @Expose
    @SerializedName("original")
    private String original;

    @Expose
    @SerializedName("large")
    private String large;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    public Urls(){
        // Realm proxy subclasses need their internal state set up
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Urls(String original, String large, String mobile, String thumbnail) {
        // Realm proxy subclasses need their internal state set up
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values are stored through realmSet$ after the context injection above, so a proxy
        // instance receives them through its own accessors.
        realmSet$original(original);
        realmSet$large(large);
        realmSet$mobile(mobile);
        realmSet$thumbnail(thumbnail);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Compares with getClass() rather than instanceof, so an object is equal only to one of
        // the identical runtime class; a proxy subclass and a plain Urls holding the same four
        // strings are not equal.
        if (o == null || getClass() != o.getClass())
            return false;
        Urls u = (Urls)o;
        // Reading through the getters rather than the fields lets a proxy's values take part in
        // the comparison; Objects.equals treats two nulls as equal.
        return Objects.equals(getOriginal(), u.getOriginal())
                && Objects.equals(getLarge(), u.getLarge())
                && Objects.equals(getMobile(), u.getMobile())
                && Objects.equals(getThumbnail(), u.getThumbnail());
    }

    @Override
    public int hashCode() {
        // Hashes the same four getters that equals compares, so equal objects get equal hashes; a
        // null element contributes 0.
        return Objects.hash(getOriginal(), getLarge(), getMobile(), getThumbnail());
    }

    public String getLarge() {
        return realmGet$large();
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public String getOriginal() {
        return realmGet$original();
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public void setLarge(String large) {
        realmSet$large(large);
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    public void setOriginal(String original) {
        realmSet$original(original);
    }

    public void setThumbnail(String thumbnail) {
        realmSet$thumbnail(thumbnail);
    }


    @Override
    public String realmGet$large() {
        return large;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public String realmGet$original() {
        return original;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    @Override
    public void realmSet$large(String large) {
        this.large = large;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$original(String original) {
        this.original = original;
    }

    @Override
    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
