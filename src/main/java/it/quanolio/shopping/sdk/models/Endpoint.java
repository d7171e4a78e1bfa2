package it.quanolio.shopping.sdk.models;

public class Endpoint {
    private final String platform = "GCM";
    private int guest_id;
    private String token;


    public Endpoint() {

    }

    public int getGuest_id() {
        return guest_id;
    }

    public String getToken() {
        return token;
    }

    public void setGuest_id(int guest_id) {
        this.guest_id = guest_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }
}
