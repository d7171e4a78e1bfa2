/*
 * Describes a voucher (name, description, expiry, icon, location, type and an image) as a Realm
 * object that Gson can map from JSON. The image is a nested Media object rather than a string.
 * Every public accessor forwards to a realmGet$/realmSet$ method that touches the field directly,
 * and a Realm proxy subclass can override those methods.
 */
package it.quanolio.shopping.sdk.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_shopping_sdk_models_VoucherRealmProxyInterface;

public class Voucher extends RealmObject implements it_quanolio_shopping_sdk_models_VoucherRealmProxyInterface {

    private String description;
    /**
     * The expiry is kept as an unparsed String, so no date format is checked on read or write.
     */
    private String expires;
    private String icon;
    private String id;
    /**
     * This is a reference, not a copy: setImage stores the given Media and getImage returns that
     * same object, or null if none was set.
     */
    private Media image;
    private String location;
    private String name;
    @SerializedName("voucher_type")
    private String type;

    public Voucher(){
        // Realm proxy subclasses need their internal state set up
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getExpires() {
        return realmGet$expires();
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public String getId() {
        return realmGet$id();
    }

    public Media getImage() {
        return realmGet$image();
    }

    public String getLocation() {
        return realmGet$location();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Returns the value read from the voucher_type JSON key, not from a key named type.
     */
    public String getType() {
        return realmGet$type();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setExpires(String expires) {
        realmSet$expires(expires);
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setImage(Media image) {
        realmSet$image(image);
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setType(String type) {
        realmSet$type(type);
    }


    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$expires() {
        return expires;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Media realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$expires(String expires) {
        this.expires = expires;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(Media image) {
        this.image = image;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
