/*
 * Calls product/list with only the shared fields and has data parsed as a List of ProductData.
 */
package com.welrator.sdk.api.request.payment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.help.ProductData;

import java.util.List;

/**
 * Asks for this game's products; the answer is a List of ProductData.
 */
public class ProductListRequest extends BaseRequest {

    public ProductListRequest(Context context) {
        super(context, "product/list");
    }

    public void request(ApiCallback apiCallback) {
        // The anonymous TypeToken keeps the List's element type, which List.class would lose, so
        // Gson builds ProductData items.
        send(new JsonObject(), new TypeToken<List<ProductData>>() {
        }.getType(), apiCallback);
    }
}
