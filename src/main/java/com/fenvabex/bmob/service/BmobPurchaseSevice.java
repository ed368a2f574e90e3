/*
 * Saves one Purchase record over REST. The Purchase is serialized to JSON by Gson and POSTed to
 * the URL stored in Bmob.bmobParams under URL_KEY, with the application id and REST key headers
 * and Bmob.REQUEST_TIME_OUT. The outcome reaches the caller only through the BmobCallback. A 2xx
 * reply yields result true, msg "success" and the new object id as data. A non-2xx status, a parse
 * error, a transport failure or a cancellation keeps result false and describes the cause in msg.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.Purchase;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.google.gson.Gson;

public class BmobPurchaseSevice {
    public static final String URL_KEY = "URL_PURCHASE";

    public void savePurchase(Purchase purchase, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "savePurchase() - purchase=" + purchase);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(Bmob.bmobParams.get(URL_KEY));
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        request.setContent(gson.toJson(purchase));

        // The defaults assume failure. The final object is shared with the listener, and each
        // failure path overwrites only msg, e.g. "failed,statusCode=500" or "cancelled".
        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resultAsString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Only 200–299 is treated as success; any other status is reported with its number
                // in msg.
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        // If Gson returns null for the reply, e.g. for an empty body, reading the
                        // id throws and the catch reports "failed,msg=..." instead of success.
                        InsertResp resp = gson.fromJson(resultAsString, InsertResp.class);

                        callbackData.result = true;
                        callbackData.msg = "success";
                        callbackData.data = resp.getObjectId();

                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "savePurchase() - error, e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "savePurchase() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "savePurchase.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "savePurchase.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }
}
