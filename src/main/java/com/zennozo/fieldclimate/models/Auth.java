package com.zennozo.fieldclimate.models;

/**
 * Credentials sent to the OAuth host and the token pair it answers; AuthService sends and parses
 * this same model.
 */
public class Auth {

    String login;
    String password;
    /**
     * Null until filled from the OAuth host's answer; a request built here sets only login and
     * password.
     */
    String token;
    String refreshToken;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
