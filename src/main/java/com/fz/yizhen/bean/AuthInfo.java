/*
 * Holds a member's identity verification data: full name, identity card number, the photo fields
 * photo_positive and photo_opposite, and an auth_state code. Plain getters and setters pass each
 * value through unchanged, and auth_state reads 0 until a value is set.
 */
package com.fz.yizhen.bean;

public class AuthInfo {

    private String full_name;
    private String identity_card;
    private String photo_positive;
    private String photo_opposite;
    private int auth_state;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getPhoto_positive() {
        return photo_positive;
    }

    public void setPhoto_positive(String photo_positive) {
        this.photo_positive = photo_positive;
    }

    public String getPhoto_opposite() {
        return photo_opposite;
    }

    public void setPhoto_opposite(String photo_opposite) {
        this.photo_opposite = photo_opposite;
    }

    public int getAuth_state() {
        return auth_state;
    }

    public void setAuth_state(int auth_state) {
        this.auth_state = auth_state;
    }
}
