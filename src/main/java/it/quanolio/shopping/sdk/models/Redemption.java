/*
 * Stores one redemption as a Realm row exposed only through getters, so code using the class
 * cannot change it. The type and updated_at fields are stored but have no getter.
 */
package it.quanolio.shopping.sdk.models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A reward the guest redeemed and the points it cost.
 */
public class Redemption extends RealmObject {

    private String type;
    private Integer id;
    private Integer reward_id;
    private Date created_at;
    private Date updated_at;
    private Integer cost;
    private String title;
    private String code;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Redemption() {
    }

    public Integer getCost() {
        return cost;
    }

    public Integer getId() {
        return id;
    }

    public Integer getReward_id() {
        return reward_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public Date getCreated_at() {
        return created_at;
    }
}
