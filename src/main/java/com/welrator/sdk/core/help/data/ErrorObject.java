package com.welrator.sdk.core.help.data;

/**
 * A failure reported by the SDK: a backend or store code and a message to show.
 */
public class ErrorObject {
    private int code;
    private String message;

    public ErrorObject(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
