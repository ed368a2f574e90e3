/*
 * Wraps the REST calls for BuildRoom records: saving one room, updating chosen fields of an
 * existing room by object id, listing a user's rooms, and saving many rooms in one batch request.
 * Each method builds a request with the application id and REST key headers and
 * Bmob.REQUEST_TIME_OUT, and sends it through Bmob.net. Outcomes come back only through the
 * BmobCallback, as one CallbackData whose defaults are result false and msg "error". The
 * single-record calls use the URL stored under URL_KEY. The batch call uses the "URL_BATCH" entry
 * and first turns the list into one BatchReq through parseToBatchReqObject. Non-2xx replies, Gson
 * parse errors, transport failures and cancellations leave result false and put the reason in msg.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.bmob.entity.resps.BatchReq;
import com.fenvabex.bmob.entity.resps.BatchResp;
import com.fenvabex.bmob.entity.resps.GetBuildRoomResp;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.fenvabex.bmob.entity.resps.SingleReq;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmobBuildRoomSevice {
    /**
     * Key under which Bmob.bmobParams holds the BuildRoom endpoint. The save, update and query
     * calls build on it; the batch call does not.
     */
    public static final String URL_KEY = "URL_BUILD_ROOM";

    /**
     * Posts the whole BuildRoom as JSON. On a 2xx reply the callback's data is the object id read
     * from the InsertResp reply.
     */
    public void saveBuildRoom(BuildRoom buildRoom, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "saveBuildRoom() - room=" + buildRoom);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(Bmob.bmobParams.get(URL_KEY));
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        request.setContent(gson.toJson(buildRoom));

        // Final so the anonymous listener can fill it. Failure paths only overwrite msg, e.g.
        // "failed,statusCode=500" or "cancelled".
        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resultAsString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Only 200–299 is success; 201 reads the id, while 400 reports
                // "failed,statusCode=400".
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        // A body that Gson parses to null makes resp.getObjectId() throw. The
                        // catch reports that as "failed,msg=..." with result still false.
                        InsertResp resp = gson.fromJson(resultAsString, InsertResp.class);

                        callbackData.result = true;
                        callbackData.msg = "success";
                        callbackData.data = resp.getObjectId();

                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "saveBuildRoom() - error, e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "saveBuildRoom() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "saveBuildRoom.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "saveBuildRoom.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }


    /**
     * Sends a PUT to the endpoint plus "/" plus the room's object id, so the passed BuildRoom must
     * carry the id of an existing record. For example, id "a1b2" targets the URL_KEY value
     * followed by "/a1b2". A null id is concatenated as the text "null".
     */
    public void updateBuildRoom(BuildRoom buildRoom, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "updateBuildRoom() - room=" + buildRoom);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.PUT);
        String url = Bmob.bmobParams.get(URL_KEY) + "/" + buildRoom.getObjectId();
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        Gson gson = new Gson();
        // Only fields that are non-null on the passed room go into the body. A room holding just
        // an id and currentSteps sends only {"currentSteps":...}, leaving roomName, userId,
        // historySteps and lastModified out of the request. The objectId is never in the body,
        // only in the URL.
        Map<String, Object> params = new HashMap<>();
        if (buildRoom.getRoomName() != null) {
            params.put("roomName", buildRoom.getRoomName());
        }
        if (buildRoom.getUserId() != null) {
            params.put("userId", buildRoom.getUserId());
        }
        if (buildRoom.getHistorySteps() != null) {
            params.put("historySteps", buildRoom.getHistorySteps());
        }
        if (buildRoom.getCurrentSteps() != null) {
            params.put("currentSteps", buildRoom.getCurrentSteps());
        }
        if (buildRoom.getLastModified() != null) {
            params.put("lastModified", buildRoom.getLastModified());
        }
        request.setContent(gson.toJson(params));

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // The reply body is not read. Any 2xx counts as success and data stays null, so
                // the callback gets result true and msg "success" with no payload.
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    callbackData.result = true;
                    callbackData.msg = "success";
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "updateBuildRoom() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "updateBuildRoom.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "updateBuildRoom.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * Lists the rooms whose userId equals the argument. For example, userId "u42" yields
     * where={"userId":"u42"}, URL-encoded and appended to the URL_KEY endpoint.
     */
    public void findBuildRooms(String userId, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "findBuildRooms() - userId=" + userId);

        Gson gson = new Gson();
        Map<String, Object> whereParams = new HashMap<>();
        whereParams.put("userId", userId);
        String whereJson = gson.toJson(whereParams);

        // The one-argument URLEncoder.encode uses the platform's default charset when escaping the
        // JSON filter.
        String url = Bmob.bmobParams.get(URL_KEY) + "?where=" + URLEncoder.encode(whereJson);

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(url);
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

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
                        GetBuildRoomResp resp = gson.fromJson(resultAsString, GetBuildRoomResp.class);
                        Gdx.app.log(Bmob.LOG_TAG, "findBuildRooms() - resp=" + resp);
                        callbackData.result = true;
                        // A parsed 2xx reply sets result true, but only a non-empty results list
                        // sets msg "success" and puts the list in data. An empty or absent list
                        // leaves msg "error" and data null, so callers should branch on data
                        // rather than on msg or result.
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
                        Gdx.app.error(Bmob.LOG_TAG, "findBuildRooms() - error, e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "findBuildRooms() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "findBuildRooms.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "findBuildRooms.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * Saves many rooms in one POST to the "URL_BATCH" endpoint rather than URL_KEY. On success the
     * callback's data is a List<String> of object ids. The list must not be null, because its size
     * is read for the log before anything else. An empty list still sends a batch whose requests
     * array is empty.
     */
    public void batchSaveBuildRooms(List<BuildRoom> buildRooms, final BmobCallback callback) {
        Gdx.app.log(Bmob.LOG_TAG, "batchSaveBuildRooms() - buildRooms.size=" + buildRooms.size());

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(Bmob.bmobParams.get("URL_BATCH"));
        request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
        request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
        request.setHeader("Content-Type", "application/json");
        request.setTimeOut(Bmob.REQUEST_TIME_OUT);

        // The body is built from the list before any callback state exists. Each room becomes one
        // sub-request inside the single HTTP call.
        BatchReq batchReqObject = parseToBatchReqObject(buildRooms);
        Gdx.app.log(Bmob.LOG_TAG, "batchSaveBuildRooms() - batchReqObject=" + batchReqObject);

        Gson gson = new Gson();
        request.setContent(gson.toJson(batchReqObject));

        final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "error";

        Bmob.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resultAsString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        Gson gson = new Gson();
                        // The reply is a JSON array with one BatchResp per sub-request. Three
                        // rooms give three entries, and their ids are collected in the order of
                        // the array.
                        BatchResp[] arr = gson.fromJson(resultAsString, BatchResp[].class);
                        Gdx.app.log(Bmob.LOG_TAG, "batchSaveBuildRooms() - arr=" + arr);
                        List<String> resultArr = new ArrayList<>();
                        // An entry whose success part is null throws here. The catch then reports
                        // the whole call as failed with no ids, even if earlier entries carried
                        // ids.
                        for (BatchResp aArr : arr) {
                            resultArr.add(aArr.getSuccess().getObjectId());
                        }

                        callbackData.result = true;
                        callbackData.msg = "success";
                        callbackData.data = resultArr;

                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    } catch (Exception e) {
                        Gdx.app.error(Bmob.LOG_TAG, "batchSaveBuildRooms() - error, e=" + e.getMessage(), e);
                        callbackData.msg = "failed,msg=" + e.getMessage();
                        if (callback != null) {
                            callback.callback(callbackData);
                        }
                    }
                } else {
                    Gdx.app.error(Bmob.LOG_TAG, "batchSaveBuildRooms() - statusCode=" + statusCode);
                    callbackData.msg = "failed,statusCode=" + statusCode;
                    if (callback != null) {
                        callback.callback(callbackData);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error(Bmob.LOG_TAG, "batchSaveBuildRooms.failed() - t=" + t.getMessage(), t);
                callbackData.msg = "failed,msg=" + t.getMessage();
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }

            @Override
            public void cancelled() {
                Gdx.app.error(Bmob.LOG_TAG, "batchSaveBuildRooms.cancelled()");
                callbackData.msg = "cancelled";
                if (callback != null) {
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * Builds the batch body in list order. Each room becomes a SingleReq with method POST, the
     * room itself as body, and the path "/1/classes/BuildRoom". That path is a fixed string here,
     * not read from bmobParams.
     */
    private BatchReq parseToBatchReqObject(List<BuildRoom> buildRooms) {
        BatchReq batchReqObject = new BatchReq();
        ArrayList<SingleReq> requests = new ArrayList<>();

        for (BuildRoom buildRoom : buildRooms) {
            SingleReq request = new SingleReq();
            request.setBody(buildRoom);
            request.setMethod(Net.HttpMethods.POST);
            request.setPath("/1/classes/BuildRoom");
            requests.add(request);
        }

        batchReqObject.setRequests(requests);

        return batchReqObject;
    }

}
