package it.quanolio.shopping.sdk.models;

import io.realm.RealmObject;

import java.util.Objects;

public class Media extends RealmObject {

    private String name;
    private Urls urls;
    private int width;
    private int height;
    private String type;
    private int id;

    public Media() {
    }

    public String getName() {
        return name;
    }

    public Urls getUrls() {
        return urls;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Media media = (Media) o;
        return width == media.width &&
                height == media.height &&
                id == media.id &&
                Objects.equals(name, media.name) &&
                Objects.equals(urls, media.urls) &&
                Objects.equals(type, media.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, urls, width, height, type, id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrls(Urls urls) {
        this.urls = urls;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Media(final String name, final Urls urls, final int width, final int height, final String type, final int id) {
        this.name = name;
        this.urls = urls;
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
    }
}
