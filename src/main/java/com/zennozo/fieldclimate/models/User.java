package com.zennozo.fieldclimate.models;

/**
 * The account behind a bearer token.
 */
public class User {

    /**
     * Both fields stay null until filled from an answer, since there are no setters.
     */
    String login;
    String name;

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }
}
