/*
 * Delivers a bind check's data, or its failure as a plain code and message.
 */
package com.welrator.sdk.core.help.callback;

import com.welrator.sdk.core.help.data.UserBindCheckData;

public interface UserBindCheckCallback {
    void onSuccess(UserBindCheckData bindCheckData);

    void onFailure(int code, String message);
}
