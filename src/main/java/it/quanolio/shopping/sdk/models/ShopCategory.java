package it.quanolio.shopping.sdk.models;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A category of shops. Its shops are not stored with it: they are the shops whose
 * shopcategories list holds it, so shops is filled only on a category read from Realm.
 */
public class ShopCategory extends RealmObject {

    private int id;
    private String name;
    private Date created_at;
    private Date updated_at;

    @LinkingObjects("shopcategories")
    private final RealmResults<Shop> shops = null;

    public ShopCategory() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RealmResults<Shop> getShops() {
        return shops;
    }

    /**
     * The active shops among shops, in the same order; empty when shops is not filled.
     */
    public List<Shop> getActiveShops() {
        List<Shop> activeShops = new ArrayList<>();
        if (shops != null) {
            for (Shop shop : shops) {
                if (shop.getActive()) {
                    activeShops.add(shop);
                }
            }
        }
        return activeShops;
    }
}
