package it.quanolio.shopping.sdk.models;

import io.realm.RealmObject;

import java.util.Objects;

/**
 * The guest's loyalty tier and the progress towards its goal. It has no primary key, so each
 * stored guest links its own copy.
 */
public class Tier extends RealmObject {

    private String name;
    private String icon;
    private Integer progress;
    private Integer goal;

    public Tier() {
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getProgress() {
        return progress;
    }

    public Integer getGoal() {
        return goal;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    /**
     * Equal when all four values are equal, so an unchanged tier read again counts as the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tier)) return false;
        Tier tier = (Tier) o;
        return Objects.equals(name, tier.name) &&
                Objects.equals(icon, tier.icon) &&
                Objects.equals(progress, tier.progress) &&
                Objects.equals(goal, tier.goal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, icon, progress, goal);
    }
}
