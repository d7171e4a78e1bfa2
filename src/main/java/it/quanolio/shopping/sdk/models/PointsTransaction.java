package it.quanolio.shopping.sdk.models;

import java.util.Date;

/**
 * A change of the guest's points: when it happened, how many points and what for.
 */
public interface PointsTransaction {

    Date getCreated_at();

    int getValue();

    String getDescription();
}
