package com.welrator.sdk.api.response;

/**
 * How the backend has this game set up.
 */
public class InitResult {
    private boolean sandbox;
    private String gameData;

    public boolean isSandbox() {
        return sandbox;
    }

    public String getGameData() {
        return gameData;
    }
}
