package it.quanolio.shopping.model;

/**
 * One element of the subscriptions body: {"id": shopId}.
 */
public class IdWrapper {

    private final int id;

    public IdWrapper(int id) {
        this.id = id;
    }
}
