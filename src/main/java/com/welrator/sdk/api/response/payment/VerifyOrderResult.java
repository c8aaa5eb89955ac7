package com.welrator.sdk.api.response.payment;

/**
 * The backend's word on a purchase: code 0 when it matches its order, otherwise a code and a
 * message that say what did not match.
 */
public class VerifyOrderResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
