/*
 * Receives getProductIdList's products with any store details attached, or the backend's or
 * store's failure.
 */
package com.welrator.sdk.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.ProductData;

import java.util.List;

public interface ProductIdCallback {
    void onSuccess(List<ProductData> productDataList);

    void onFailure(ErrorObject error);
}
