package com.welrator.sdk.core.help.data;

import android.content.Intent;

import com.google.gson.Gson;

/**
 * Reads what the SDK's login and bind activity hands back in its result intent.
 */
public class SdkData {
    public static final String EXTRA_DATA = "sdk_data";

    public static LoginData getLoginDataFromIntent(Intent data) {
        return fromIntent(data, LoginData.class);
    }

    public static BindData getBindDataFromIntent(Intent data) {
        return fromIntent(data, BindData.class);
    }

    private static <T> T fromIntent(Intent data, Class<T> type) {
        String json = data == null ? null : data.getStringExtra(EXTRA_DATA);
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
