/*
 * Packs a purchase's product, account, server and character into the order/create body and has
 * data parsed as CreateOrderResult. The protected constructor lets a subclass send the same body
 * to another path, as CreateSubscriptionOrderRequest does.
 */
package com.welrator.sdk.api.request.payment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welrator.sdk.api.request.BaseRequest;
import com.welrator.sdk.api.response.payment.CreateOrderResult;
import com.welrator.sdk.core.help.callback.ApiCallback;

/**
 * Creates the server order for a purchase; the answer carries its sequence id.
 */
public class CreateOrderRequest extends BaseRequest {

    public CreateOrderRequest(Context context) {
        this(context, "order/create");
    }

    /**
     * Lets subclasses reuse this body and parsing with a different backend path.
     */
    protected CreateOrderRequest(Context context, String path) {
        super(context, path);
    }

    /**
     * Each argument becomes a field of the same name. A null string is added as JSON null, and
     * price goes as a double, so a value like 0.99 is sent as 0.99.
     */
    public void request(String productId, String parameter, String uid, int sid, String currency, double price, String sidName, String charId, String charName, int charLevel, int charVip, float charMoney, float charGold, ApiCallback apiCallback) {
        JsonObject params = new JsonObject();
        params.addProperty("productId", productId);
        params.addProperty("parameter", parameter);
        params.addProperty("uid", uid);
        params.addProperty("sid", sid);
        params.addProperty("currency", currency);
        params.addProperty("price", price);
        params.addProperty("sidName", sidName);
        params.addProperty("charId", charId);
        params.addProperty("charName", charName);
        params.addProperty("charLevel", charLevel);
        params.addProperty("charVip", charVip);
        params.addProperty("charMoney", charMoney);
        params.addProperty("charGold", charGold);
        send(params, CreateOrderResult.class, apiCallback);
    }
}
