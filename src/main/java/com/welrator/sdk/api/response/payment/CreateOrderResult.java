/*
 * Holds the sequence id the backend gives a newly created order.
 */
package com.welrator.sdk.api.response.payment;

public class CreateOrderResult {
    private String sequenceId;

    public String getSequenceId() {
        return sequenceId;
    }
}
