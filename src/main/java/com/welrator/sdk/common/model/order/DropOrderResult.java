package com.welrator.sdk.common.model.order;

/**
 * status 1 when the backend settled the purchase's order, otherwise 0.
 */
public class DropOrderResult {
    private int status;

    public int getStatus() {
        return status;
    }
}
