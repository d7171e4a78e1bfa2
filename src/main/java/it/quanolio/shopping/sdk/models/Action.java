package it.quanolio.shopping.sdk.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;
import java.util.Objects;

public class Action extends RealmObject implements PointsTransaction {

    private Integer action_type;
    private String pretty_name;
    private Integer region_id;
    private String key;
    private Integer value;

    protected Date created_at;

    protected Date updated_at;

    private String type;

    @SerializedName("subject_text")
    private String subjectText;
    private Integer subject_id;
    private String subject_name;
    private String subject_type;

    private Integer id;

    public Action() {

    }

    public Integer getAction_type() {
        return action_type;
    }

    public String getPretty_name() {
        return pretty_name;
    }

    public Integer getRegion_id() {
        return region_id;
    }

    public String getKey() {
        return key;
    }

    @Override
    public Date getCreated_at() {
        return created_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Action{" +
                "id=" + id +
                ", action_type=" + action_type +
                ", pretty_name='" + pretty_name + '\'' +
                ", region_id='" + region_id + '\'' +
                ", key='" + key + '\'' +
                ", created_at='" + created_at + '\'' +
                ", value=" + value +
                '}';
    }

    public void setAction_type(Integer action_type) {
        this.action_type = action_type;
    }

    public void setPretty_name(String pretty_name) {
        this.pretty_name = pretty_name;
    }

    public void setRegion_id(Integer region_id) {
        this.region_id = region_id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public void setSubject_id(Integer subject_id) {
        this.subject_id = subject_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSubjectText(String subjectText) {
        this.subjectText = subjectText;
    }

    public String getSubjectText() {
        return subjectText;
    }

    public Integer getSubject_id() {
        return subject_id;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value == null ? 0 : value;
    }

    @Override
    public String getDescription() {
        return getPretty_name();
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Action action = (Action) o;
        return Objects.equals(id, action.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
