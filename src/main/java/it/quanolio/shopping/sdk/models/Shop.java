/*
 * Stores a shop as a Realm row that Gson can also fill from JSON. Camel-case fields take their
 * snake-case JSON keys through annotations. The categories list is the field that ShopCategory's
 * linking query reads by name. The three Media links are the children that the cascade marker
 * hands to deletion. Apart from the cncEnabled field, the class is read-only through its getters.
 */
package it.quanolio.shopping.sdk.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import it.quanolio.shopping.sdk.util.IRealmCascade;

import java.util.Date;

/**
 * A shop of the centre. Its images are Media objects it owns, so deleting it with
 * RealmUtils.deleteCascade removes them as well.
 */
public class Shop extends RealmObject implements IRealmCascade {

    private int id;

    private String name;

    private String description;

    private String phone;

    private String homepage;

    private String email;

    private String facebook;

    /**
     * Gson maps JSON key location_id to this field. Fields without the annotation use their own
     * name as the key.
     */
    @SerializedName("location_id")
    private String locationId;

    private RealmList<ShopCategory> shopcategories;

    private Media image;

    private Media logo;

    private Media directions;

    /**
     * Public so that Kotlin can name it as a Realm query field with Shop::cncEnabled.name.
     */
    @SerializedName("cnc_enabled")
    public boolean cncEnabled;

    private boolean active;

    @SerializedName("hours_plain")
    private String hoursPlain;

    /**
     * The opening hours are kept as raw JSON text and are not parsed here.
     */
    @SerializedName("hours_json")
    private String hoursJson;

    private Date created_at;

    private Date updated_at;

    public Shop() {
        // The list starts out empty, so getShopcategories gives an empty list rather than null for
        // a new unmanaged shop.
        this.shopcategories = new RealmList<>();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getLocationId() {
        return locationId;
    }

    public RealmList<ShopCategory> getShopcategories() {
        return shopcategories;
    }

    public Media getImage() {
        return image;
    }

    public Media getLogo() {
        return logo;
    }

    public Media getDirections() {
        return directions;
    }

    /**
     * ShopCategory.getActiveShops keeps only the shops whose value here is true.
     */
    public boolean getActive() {
        return active;
    }

    public String getHoursPlain() {
        return hoursPlain;
    }

    public String getHoursJson() {
        return hoursJson;
    }
}
