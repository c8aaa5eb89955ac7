package com.welrator.sdk.core.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;

/**
 * The answer of one backend request, on the main thread.
 */
public interface ApiCallback {
    void onSuccess(Object obj);

    void onFailure(ErrorObject errorObject);
}
