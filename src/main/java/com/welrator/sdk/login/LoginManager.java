package com.welrator.sdk.login;

/**
 * Holds the logged-in user: set by a successful login, null after logout.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private User user;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
