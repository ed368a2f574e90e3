/*
 * Sends two kinds of REST calls for ad-game records. saveAdGame POSTs one AdGame as JSON and
 * passes back the new object id. findAdGames GETs the records whose state is 1 and whose platform
 * matches the argument. Both methods read the endpoint from Bmob.bmobParams under URL_KEY, add the
 * application id and REST key headers, and send through Bmob.net with the shared
 * Bmob.REQUEST_TIME_OUT. Neither method returns its outcome; each fills one
 * BmobCallback.CallbackData and hands it to the caller's callback from whichever listener method
 * fires: success, non-2xx status, parse error, transport failure or cancellation.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.AdGame;
import com.fenvabex.bmob.entity.resps.GetAdGameResp;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BmobAdGameSevice {
    /**
     * Key under which Bmob.bmobParams holds this class's endpoint URL; the save posts to it
     * directly and the query appends its where parameter to it.
     */
    public static final String URL_KEY = "URL_AD_GAME";

    /**
     * Posts the whole AdGame as serialized by Gson. On a 2xx reply the callback gets result true,
     * msg "success" and, as data, the object id parsed from the reply as an InsertResp. A null
     * callback is allowed and only skips the notification.
     */
    public void saveAdGame(AdGame adGame, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "saveAdGame() - game=" + adGame);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(Bmob.bmobParams.get(URL_KEY));
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        request.setContent(gson.toJson(adGame));

        // The defaults assume failure. Every path other than success leaves result false and only
        // replaces msg, e.g. "failed,statusCode=400", "failed,msg=..." or "cancelled". The object
        // is final so the anonymous listener can write to it.
        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        // This method returns once the request is handed to Bmob.net; the listener below decides
        // what the callback receives.
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resultAsString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Only 200–299 counts as success. For example, 201 parses the body, while 404 goes
                // to the else branch and reports "failed,statusCode=404".
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        // If Gson yields a null object, e.g. for an empty body, getObjectId()
                        // throws. That exception and any parse error land in the catch, which
                        // reports "failed,msg=..." with result still false.
                        InsertResp resp = gson.fromJson(resultAsString, InsertResp.class);

                        callbackData.result = true;
                        callbackData.msg = "success";
                        callbackData.data = resp.getObjectId();

                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "saveAdGame() - error, e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "saveAdGame() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "saveAdGame.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "saveAdGame.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * Asks for the records with state 1 and the given platform. On a 2xx reply with at least one
     * row, data is the results list from GetAdGameResp.
     */
    public void findAdGames(String platform, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "findAdGames()");

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        // The filter is a JSON object: platform "android" gives {"state":1,"platform":"android"}.
        // Its key order may differ because it comes from a HashMap.
        Map<String, Object> whereParams = new HashMap<>();
        whereParams.put("state", 1);
        whereParams.put("platform", platform);
        String whereJson = gson.toJson(whereParams);
        // The JSON filter is URL-encoded and sent as the where query parameter. The one-argument
        // URLEncoder.encode uses the platform's default charset.
        String url = Bmob.bmobParams.get(URL_KEY) + "?where=" + URLEncoder.encode(whereJson);
        request.setUrl(url);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resultAsString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    Gson gson = new Gson();
                    try {
                        GetAdGameResp resp = gson.fromJson(resultAsString, GetAdGameResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "findAdGames() - resp=" + resp);
                        callbackData.result = true;
                        // A parsed 2xx reply sets result true, but only a non-empty results list
                        // sets msg "success" and fills data. An empty or missing list leaves msg
                        // at its default "error" and data null, so callers should test data, not
                        // msg, to tell found from empty.
                        if (resp != null && resp.getResults() != null && resp.getResults().size() > 0) {
                            callbackData.msg = "success";
                            callbackData.data = resp.getResults();
                        } else {
                            callbackData.data = null;
                        }
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "findAdGames() - error, e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "findAdGames() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "findAdGames.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "findAdGames.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }
}
