package com.welrator.sdk.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;

/**
 * Whether the connection to the store was set up.
 */
public interface BillingCallback {
    void onSuccess();

    void onFailure(ErrorObject error);
}
