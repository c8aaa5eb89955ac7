package com.welrator.sdk.login;

/**
 * The logged-in account and the token the backend gave this login.
 */
public class User {
    private final String accountId;
    private final String token;

    public User(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
