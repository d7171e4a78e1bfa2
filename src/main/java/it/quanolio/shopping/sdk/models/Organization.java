/*
 * A Realm-persisted model filled from the API's JSON. SerializedName maps the snake-case keys onto
 * camel-case fields, while created_at and updated_at match their keys as written.
 */
package it.quanolio.shopping.sdk.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * The shopping centre: its shops and shop categories, and the addresses and texts the app shows
 * for it. Only one is stored at a time.
 */
public class Organization extends RealmObject {

    private int id;

    private String name;

    private String url;

    private RealmList<Shop> shops;

    /**
     * The JSON key is all lower case, unlike the field name, and the annotation string must keep
     * matching the server's key.
     */
    @SerializedName("shopcategories")
    private RealmList<ShopCategory> shopCategories;

    @SerializedName("support_email")
    private String supportEmail;

    @SerializedName("map_url")
    private String mapUrl;

    private String address;

    @SerializedName("parking_url")
    private String parkingUrl;

    @SerializedName("consent_url")
    private String consentUrl;

    @SerializedName("consent_dialog_text")
    private String consentDialogText;

    /**
     * This field and the two below are boxed, so each stays null when the JSON lacks it.
     * getHasQrCodes and getRedemptionTimer can therefore return null rather than false or 0.
     */
    @SerializedName("require_phone_verification")
    private Boolean requirePhoneVerification;

    @SerializedName("has_qr_codes")
    private Boolean hasQrCodes;

    @SerializedName("redemption_timer")
    private Integer redemptionTimer;

    private Date created_at;

    private Date updated_at;

    /**
     * Built this way, an Organization starts with empty shop and category lists rather than null.
     */
    public Organization() {
        this.shops = new RealmList<>();
        this.shopCategories = new RealmList<>();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public RealmList<Shop> getShops() {
        return shops;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getParkingUrl() {
        return parkingUrl;
    }

    public String getConsentUrl() {
        return consentUrl;
    }

    public String getConsentDialogText() {
        return consentDialogText;
    }

    public Boolean getHasQrCodes() {
        return hasQrCodes;
    }

    public Integer getRedemptionTimer() {
        return redemptionTimer;
    }

    public String getSupportEmail() {
        return supportEmail;
    }
}
