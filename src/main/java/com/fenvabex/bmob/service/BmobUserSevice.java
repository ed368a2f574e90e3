/*
 * Wraps the Bmob REST calls for a user table: creating a user, partly updating one, fetching by
 * objectId or channalUserId, paging a leaderboard, setting a crack flag and working out a player's
 * rank. Each public method builds a libGDX HttpRequest that carries the application id and REST
 * key headers from Bmob.bmobParams, sends it through Bmob.net, and reports back later through a
 * BmobCallback. Each request gets one CallbackData, preset to result=false and msg="error", which
 * the response listener fills in. The two-step rank lookup chains two private count queries
 * through nested callbacks and carries the partial counts in a shared array. No state is kept on
 * the instance between calls.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.bmob.entity.resps.CountResp;
import com.fenvabex.bmob.entity.resps.GetSocializeUserResp;
import com.fenvabex.bmob.entity.resps.GetUserRankPositionResp;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can serve any number of calls at once; each call builds its own
 * request, listener and CallbackData.
 */
public class BmobUserSevice {

    /**
     * Key under which Bmob.bmobParams holds the base URL of the user table. Every call except the
     * cloud-code rank call starts from that URL: single-record calls append /objectId and searches
     * append a query string.
     */
    public static final String URL_KEY = "URL_USER";

    /**
     * Creates a record by POSTing the whole user as JSON. On a 2xx reply, data holds the new
     * objectId read from the InsertResp. Gson leaves out null fields by default, so only the
     * fields that are set go into the body.
     */
    public void saveUser(SocializeUser user, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "saveUser() - user=" + user);
        Net.HttpRequest request = new Net.HttpRequest("POST");
        request.setUrl(Bmob.bmobParams.get(URL_KEY));
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        request.setContent(gson.toJson(user));

        // Preset to failure so that every branch that only rewrites msg still reports
        // result=false; only the branch that parses the reply sets result to true. The listener
        // keeps the same object, so the callback always receives this instance.
        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Any 2xx status counts as success; every other code, redirects included, goes to
                // the else branch with the code put into msg.
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        // An unparsable body throws here. An empty body makes respObj null, so
                        // getObjectId() throws. Both cases land in the catch, where result stays
                        // false and msg carries the exception message.
                        InsertResp respObj = gson.fromJson(resp, InsertResp.class);
                        callbackData.result = true;
                        callbackData.msg = "success";
                        callbackData.data = respObj.getObjectId();

                        // callback may be null; the request is still sent and only the
                        // notification is skipped, which holds in every branch of every method
                        // here.
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "saveUser() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "saveUser() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            // Reached instead of handleHttpResponse when the request fails at transport level, so
            // no status code exists; the callback still fires exactly once with result=false.
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "saveUser.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            // Reached when the request is cancelled; reported as a failure with msg "cancelled"
            // and no data.
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "saveUser.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * Sends a PUT to the record named by user.getObjectId() with only the non-null fields, so
     * fields left null on the SocializeUser are not sent. The objectId must be set, because a null
     * one makes the URL end in "/null". The crack flag is never part of this body and is changed
     * only through setCrack.
     */
    public void updateUser(SocializeUser user, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "updateUser() - user=" + user);
        Net.HttpRequest request = new Net.HttpRequest("PUT");
        request.setUrl(Bmob.bmobParams.get(URL_KEY) + "/" + user.getObjectId());
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        // Built key by key instead of serialising the whole object, so the body holds exactly the
        // keys listed below; a field added to SocializeUser is not sent until a matching put is
        // added here.
        Map<String,Object> data = new HashMap<>();
        if(user.getChannalCode() != null) {
            data.put("channalCode", user.getChannalCode());
        }
        if(user.getChannalUserId() != null) {
            data.put("channalUserId", user.getChannalUserId());
        }
        if(user.getUsername() != null) {
            data.put("username", user.getUsername());
        }

        if(user.getDisplayName() != null) {
            data.put("displayName", user.getDisplayName());
        }

        if(user.getHeadPicFileName() != null) {
            data.put("headPicFileName", user.getHeadPicFileName());
        }

        if(user.getPassLevel() != null) {
            data.put("passLevel", user.getPassLevel());
        }

        if(user.getChallengeLevel() != null) {
            data.put("challengeLevel", user.getChallengeLevel());
        }

        if(user.getDiamond() != null){
            data.put("diamond", user.getDiamond());
        }
        if(user.getBankDiamond() != null){
            data.put("bankDiamond", user.getBankDiamond());
        }
        if(user.getCoin() != null){
            data.put("coin", user.getCoin());
        }

        if(user.getBoosterInfo() != null){
            data.put("boosterInfo", user.getBoosterInfo());
        }

        if(user.getVip() != null){
            data.put("vip", user.getVip());
        }

        if(user.getBuildOwnItems() != null){
            data.put("buildOwnItems", user.getBuildOwnItems());
        }
        if(user.getDressWearingItems() != null){
            data.put("dressWearingItems", user.getDressWearingItems());
        }
        if(user.getDressOwnItems() != null){
            data.put("dressOwnItems", user.getDressOwnItems());
        }
        request.setContent(gson.toJson(data));

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            // The reply body is not read. Any 2xx status is success and data stays null, so
            // callers that need the stored record must call getUser afterwards.
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    callbackData.result = true;
                    callbackData.msg = "success";
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "updateUser() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "updateUser.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "updateUser.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 通过objectId获取用户信息
     * @param objectId
     * @param callback
     */
    public void getUser(String objectId, final BmobCallback callback) {
        // Reads one record with GET on the base URL plus "/" plus the objectId. On success, data
        // holds the parsed SocializeUser.
        Gdx.app.log(Bmob.LOG_TAG, "getUser() - objectId=" + objectId);

        Map<String, Object> data = new HashMap<>();
        String url = Bmob.bmobParams.get(URL_KEY) + "/" + objectId;
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        SocializeUser user = gson.fromJson(resp, SocializeUser.class);
                        Gdx.app.log(Bmob.LOG_TAG, "getUser() - resp=" + user);
                        // If the body parses to null, result stays false and msg stays "error",
                        // but the callback is still called, so callers must check result before
                        // using data.
                        if (user != null) {
                            callbackData.result = true;
                            callbackData.msg = "success";
                            callbackData.data = user;
                        }
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "getUser() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "getUser() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "getUser.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "getUser.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 通过channalUserId查询用户信息
     *
     * @param channalUserId
     * @param callback
     */
    public void findUser(String channalUserId, final BmobCallback callback) {
        // Searches by the channalUserId field instead of by objectId and hands back at most one
        // user.
        Gdx.app.log(Bmob.LOG_TAG, "findUser() - channalUserId=" + channalUserId);

        Map<String, Object> condition = new HashMap<>();
        condition.put("channalUserId", channalUserId);
        Gson gson = new Gson();
        // The condition is built as a map and turned into JSON, then URL-encoded below, because
        // the braces and quotes of the where clause can't appear raw in a query string.
        String conditionStr = gson.toJson(condition);

        String url = Bmob.bmobParams.get(URL_KEY) + "?where=" + URLEncoder.encode(conditionStr);
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        GetSocializeUserResp respObj = gson.fromJson(resp, GetSocializeUserResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "findUser() - resp=" + respObj);

                        // A successful query with no match still reports result=true, with data
                        // null and msg left at "error". Callers tell "not found" from failure by
                        // result and data, not by msg.
                        callbackData.result = true;
                        if (respObj == null || respObj.getResults() == null || respObj.getResults().size() <= 0) {
                            callbackData.data = null;
                        } else {
                            callbackData.msg = "success";
                            // If several records share the channalUserId, only the first one in
                            // the order the server returns is used.
                            callbackData.data = respObj.getResults().get(0);
                        }
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "findUser() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "findUser() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "findUser.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "findUser.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 获取某一页的用户排行数据（按通过关卡数量倒序)
     *
     * @param pageNum  页码（从1开始）
     * @param pageSize 每一页的数据大小
     * @param crack    是否包含破解用户的数据
     * @param callback 回调方法
     */
    public void getUserTopRank(int pageNum, int pageSize, boolean crack, final BmobCallback callback) {
        // Builds the query string by hand. When the crack filter is present it ends with "&" so
        // that the order parameter can follow.
        String url = Bmob.bmobParams.get(URL_KEY) + "?";
        if (!crack) {
            // When crack is false, drops records whose crack value is 1; records with any other
            // value, including the 0 that setCrack(false) stores, stay in the list.
            url += "where={\"crack\":{\"$ne\":1}}&";
        }
        // Sorts by passLevel and then by challengeLevel, both descending, and pages with limit and
        // skip. For example, pageNum 3 with pageSize 20 gives limit=20&skip=40, which is ranks 41
        // to 60. pageNum 1 gives skip 0, and pageNum 0 would give a negative skip that is sent as
        // it is.
        url += "order=" + URLEncoder.encode("-passLevel,-challengeLevel") + "&limit=" + pageSize + "&skip=" + ((pageNum - 1) * pageSize);
        Gdx.app.log(Bmob.LOG_TAG, "getUserTopRank() - pageNum" + pageNum + ",pageSize=" + pageSize + ",crack=" + crack + ", url=" + url);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);
        request.setUrl(url);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        GetSocializeUserResp respObj = gson.fromJson(resp, GetSocializeUserResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "getUserTopRank() - resp=" + respObj);

                        callbackData.result = true;
                        callbackData.msg = "success";
                        // On success, data is the list of SocializeUser in server order and may be
                        // empty. It is null only when the body parses to nothing, and even then
                        // result is true.
                        if (respObj == null || respObj.getResults() == null) {
                            callbackData.data = null;
                        } else {
                            callbackData.data = respObj.getResults();
                        }
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "getUserTopRank() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "getUserTopRank() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "getUserTopRank.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "getUserTopRank.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 获取用户的排名
     *
     * @param finalCallback
     */
    public void getUserRankPosition(final int passLevel, final int challengeLevel, final boolean crack, final BmobCallback finalCallback) {
        // Slot 0 holds the number of users with a higher passLevel and slot 1 the number with the
        // same passLevel and a higher challengeLevel. An array is used because the anonymous
        // callbacks below can capture only effectively final locals but must store their results
        // somewhere both can reach.
        final int[] total = new int[2];


        // Shared by both steps and sent to finalCallback exactly once, from whichever step ends
        // the chain. It stays result=false unless the second count succeeds, and its msg is never
        // set.
        final BmobCallback.CallbackData finalCallbackData = new BmobCallback.CallbackData();
        finalCallbackData.result = false;

        // Second step: stores the tie-break count and builds the result. The rank is the number of
        // users strictly ahead plus 1. With 5 users on a higher passLevel and 2 on the same
        // passLevel with a higher challengeLevel, count is 5+2+1=8. Users with an equal passLevel
        // and an equal challengeLevel are not counted, so tied players get the same, best rank.
        final BmobCallback challengeLevelCallback = new BmobCallback() {
            @Override
            public void callback(CallbackData data) {
                if (data.result) {
                    int value= (int) data.data;
                    total[1]=value;
                    finalCallbackData.result = true;
                    // Fills the same response type that the cloud-code overload parses, so callers
                    // read data the same way whichever overload they use.
                    GetUserRankPositionResp resp=new GetUserRankPositionResp();
                    resp.setPassLevel(passLevel);
                    resp.setChallengeLevel(challengeLevel);
                    resp.setCount(total[0] + total[1] + 1);
                    finalCallbackData.data = resp;
                }
                if(finalCallback!=null){
                    finalCallback.callback(finalCallbackData);
                }
            }
        };

        // First step: stores the higher-passLevel count and then starts the second query. If the
        // first count fails, it reports straight to finalCallback with result=false and the second
        // query is never sent.
        BmobCallback passLevelCallback=new BmobCallback(){
            @Override
            public void callback(CallbackData data) {
                if (data.result) {
                    int value= (int) data.data;
                    total[0] = value;
                    getCountByPassLevelAndChallengeLevel(passLevel, challengeLevel, crack, challengeLevelCallback);
                }else{
                    if(finalCallback!=null){
                        finalCallback.callback(finalCallbackData);
                    }
                }
            }
        };

        // Only the first request is sent here. The method returns at once, and finalCallback fires
        // later from inside the callback chain, after one or two network round trips.
        getCountByPassLevel(passLevel, crack, passLevelCallback);
    }

    /**
     *  修改破解的标识
     * @param objectId
     * @param callback
     */
    public void setCrack(String objectId,boolean crack,final BmobCallback callback){
        // Changes only the crack field of one record with a PUT. true is stored as 1 and false as
        // 0, which matches the "$ne":1 filters that the leaderboard and count queries use when
        // they leave cracked users out.
        Gdx.app.log(Bmob.LOG_TAG, "setCrack() - objectId=" + objectId+",crack="+crack);
        Net.HttpRequest request = new Net.HttpRequest("PUT");
        request.setUrl(Bmob.bmobParams.get(URL_KEY) + "/" + objectId);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        Map<String,Object> data = new HashMap<String ,Object>();
        // The flag is sent as a number, not a boolean, because the filters elsewhere compare
        // against the number 1.
        data.put("crack",crack? 1 : 0);
        request.setContent(gson.toJson(data));

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    callbackData.result = true;
                    callbackData.msg = "success";
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "setCrack() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "setCrack.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "setCrack.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 调用Bmob的云代码，获取用户的关卡排名
     * @param objectId
     * @param callback
     */
    public void getUserRankPosition(final String objectId, final BmobCallback callback){

        // Calls a Bmob cloud function named getUserRankPosition instead of the user table, so the
        // rank is worked out on the server in one request. The path includes the secret key from
        // bmobParams.
        String url = "https://cloud.bmob.cn/"+Bmob.bmobParams.getSecretKey()+"/getUserRankPosition";
        Net.HttpRequest request = new Net.HttpRequest("POST");
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type","application/x-www-form-urlencoded");
        // The body is form-encoded as objectId=<id>, to match the Content-Type header set above,
        // instead of JSON.
        request.setContent("objectId="+objectId);
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                Gdx.app.log(Bmob.LOG_TAG, "getUserRankPosition() - objectId="+objectId+",resp="+resp);
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        // Parsed straight into GetUserRankPositionResp, the type the two-query
                        // overload builds by hand. A body that parses to null still gives
                        // result=true with data null.
                        GetUserRankPositionResp respObj = gson.fromJson(resp, GetUserRankPositionResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "getUserRankPosition() - resp=" + respObj);

                        callbackData.result = true;
                        callbackData.msg = "success";
                        callbackData.data=respObj;
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "getUserRankPosition() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "getUserRankPosition() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "getUserRankPosition.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "getUserRankPosition.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 统计passLevel高于给定值的用户数量
     *
     * @param callback
     */
    private void getCountByPassLevel(final int passLevel, final boolean crack, final BmobCallback callback) {
        // Counts users whose passLevel is strictly greater than the given one; the first step of
        // the two-query rank lookup.
        Gdx.app.log(Bmob.LOG_TAG, "getCountByPassLevel() - passLevel=" + passLevel);
        // When crack is false, a second condition drops records whose crack value is 1, the same
        // filter getUserTopRank uses, so ranks and leaderboard pages agree.
        String where = "where={\"passLevel\":{\"$gt\":" + passLevel + "}}";
        if (!crack) {
            where = "where={\"passLevel\":{\"$gt\":" + passLevel + "},\"crack\":{\"$ne\":1}}";
        }

        // count=1 asks the server to include the total number of matches, and limit=0 returns no
        // rows, so only the count in CountResp is used.
        String url = Bmob.bmobParams.get(URL_KEY) + "?" + where + "&count=1" + "&limit=0";
        System.out.println("getCountByPassLevel=" + url);
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        CountResp respObj = gson.fromJson(resp, CountResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "getCountByPassLevel() - resp=" + respObj);

                        callbackData.result = true;
                        // result is true even when respObj is null; in that case data is null and
                        // msg stays "error".
                        if (respObj == null) {
                            callbackData.data = null;
                        } else {
                            callbackData.msg = "success";
                            // On success, data holds the count from CountResp, which the
                            // passLevelCallback in getUserRankPosition casts to an int.
                            callbackData.data = respObj.getCount();
                        }
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevel() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevel() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevel.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevel.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * 统计passLevel相同且challengeLevel更高的用户数量
     *
     * @param callback
     */
    private void getCountByPassLevelAndChallengeLevel(int passLevel, int challengeLevel, boolean crack, final BmobCallback callback) {
        // Counts the tie-break group: users with exactly the same passLevel and a strictly greater
        // challengeLevel. Together with getCountByPassLevel, it gives everyone ranked ahead of a
        // player.
        Gdx.app.log(Bmob.LOG_TAG, "getCountByPassLevelAndChallengeLevel() - passLevel=" + passLevel + ",challengeLevel=" + challengeLevel);
        // Unlike getCountByPassLevel, the count and limit parameters are folded into the where
        // string itself, so the URL below is just the base URL plus "?" plus where.
        String where = "where={\"passLevel\":" + passLevel + ",\"challengeLevel\":{\"$gt\":" + challengeLevel + "}}" + "&count=1" + "&limit=0";
        if (!crack) {
            where = "where={\"passLevel\":" + passLevel + ",\"challengeLevel\":{\"$gt\":" + challengeLevel + "},\"crack\":{\"$ne\":1}}" + "&count=1" + "&limit=0";
        }
        String url = Bmob.bmobParams.get(URL_KEY) + "?" + where;
        System.out.println("getCountByPassLevelAndChallengeLevel=" + url);
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";
        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resp = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        CountResp respObj = gson.fromJson(resp, CountResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "getCountByPassLevelAndChallengeLevel() - resp=" + respObj);

                        callbackData.result = true;
                        // Same rule as in getCountByPassLevel: a null parse still gives
                        // result=true with null data, and the caller reads data as the count.
                        if (respObj == null) {
                            callbackData.data = null;
                        } else {
                            callbackData.msg = "success";
                            callbackData.data = respObj.getCount();
                        }
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevelAndChallengeLevel() - error, e=" + e.getMessage(), e);

                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevelAndChallengeLevel() - statusCode=" + statusCode);

                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            // A failure here ends the rank lookup: challengeLevelCallback receives result=false
            // and passes finalCallbackData on unchanged, still marked as a failure.
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevelAndChallengeLevel.failed() - t=" + t.getMessage(), t);

                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "getCountByPassLevelAndChallengeLevel.cancelled()");

                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }


}
