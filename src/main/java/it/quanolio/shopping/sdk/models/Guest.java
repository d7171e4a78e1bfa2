package it.quanolio.shopping.sdk.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import it.quanolio.shopping.sdk.util.IRealmCascade;

public class Guest extends RealmObject implements IRealmCascade {

    private int id;

    private String email;

    private String password;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("external_id")
    private String externalId;

    private String type;

    @SerializedName("allow_third_party_data")
    private boolean allowThirdPartyData;

    private Integer balance;

    private RealmList<Action> actions;

    private RealmList<Redemption> redemptions;

    private Tier tier;

    private RealmList<Shop> subscriptions;

    @SerializedName("shadow_profile")
    private boolean shadowProfile;

    @SerializedName("should_consent")
    private boolean shouldConsent;

    private RealmList<Voucher> vouchers;

    public Guest() {
        this.setBalance(0);
        this.setActions(new RealmList<>());
        this.setRedemptions(new RealmList<>());
        this.setSubscriptions(new RealmList<>());
        this.setAllowThirdPartyData(true);
        this.setVouchers(new RealmList<>());

    }

    public RealmList<Action> getActions() {
        return actions;
    }

    public boolean getAllowThirdPartyData() {
        return allowThirdPartyData;
    }

    public Integer getBalance() {
        return balance;
    }

    public String getEmail() {
        return email;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public RealmList<Redemption> getRedemptions() {
        return redemptions;
    }

    public boolean getShadowProfile() {
        return shadowProfile;
    }

    public boolean getShouldConsent() {
        return shouldConsent;
    }

    @Deprecated
    public RealmList<Shop> getSubscriptions() {
        return subscriptions;
    }

    public Tier getTier() {
        return tier;
    }

    public String getType() {
        return type;
    }

    public void setActions(RealmList<Action> actions) {
        this.actions = actions;
    }

    public void setAllowThirdPartyData(boolean allowThirdPartyData) {
        this.allowThirdPartyData = allowThirdPartyData;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRedemptions(RealmList<Redemption> redemptions) {
        this.redemptions = redemptions;
    }

    public void setShadowProfile(boolean shadowProfile) {
        this.shadowProfile = shadowProfile;
    }

    public void setShouldConsent(boolean shouldConsent) {
        this.shouldConsent = shouldConsent;
    }

    public void setSubscriptions(RealmList<Shop> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setTier(Tier tier) {
        this.tier = tier;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVouchers(RealmList<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public RealmList<Voucher> getVouchers() {
        return vouchers;
    }
}
