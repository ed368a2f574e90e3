/*
 * Stores redeem codes and redeem-history records on Bmob's REST API through libGDX Net, and reads
 * them back. A caller can save a code, fetch it by objectId, mark it used, record a redemption,
 * and look up one user's history record for one code. Each method builds its own HttpRequest from
 * a URL in Bmob.bmobParams, looked up by one of the two constants, and adds the application-id and
 * REST-key headers. It sends the request asynchronously and returns at once. The result comes
 * later in a CallbackData that starts as result=false, msg="error". No state is shared between
 * calls, and no call order is enforced.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.RedeemCode;
import com.fenvabex.bmob.entity.RedeemHistory;
import com.fenvabex.bmob.entity.resps.GetRedeemCodeResp;
import com.fenvabex.bmob.entity.resps.GetRedeemHistoryResp;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** bmob redeem-code service */
public class BmobRedeemCodeSevice {

	/** bmob params URL-Key */
	public static final String URL_KEY_REDEEM_CODE = "URL_REDEEM_CODE";
	/** bmob params URL-Key */
	public static final String URL_KEY_REDEEM_HISTORY = "URL_REDEEM_HISTORY";
	
	/** save redeem code on server */
	public void saveRedeemCode(RedeemCode redeemCode,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "saveRedeemCode() - redeemCode="+redeemCode);
		HttpRequest request = new HttpRequest(Net.HttpMethods.POST);
		// The URL is read under URL_KEY_REDEEM_CODE, the same key findRedeemCode and redeem use,
		// so that one setting serves all three methods.
		request.setUrl(Bmob.bmobParams.get(URL_KEY_REDEEM_CODE));
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setHeader("Content-Type", "application/json");
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		// Gson turns the whole RedeemCode into the JSON body, so its serialized fields become the
		// new record's columns.
		String json = new Gson().toJson(redeemCode);
		request.setContent(json);
		// It is final so the anonymous listener can write to it. Because of these defaults, any
		// path that misses the success branch reports result=false, and only msg changes to say
		// why.
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		// sendHttpRequest returns at once, and exactly one of the three listener methods later
		// fills callbackData and passes it on. The caller has no result when saveRedeemCode
		// returns.
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String content = response.getResultAsString();
				int statusCode = response.getStatus().getStatusCode();
				// Any 2xx status counts as success. Any other status, such as 404, skips parsing
				// and reports msg "failed,statusCode=404" with result still false.
				if(statusCode>=200 && statusCode<300){
					try {
						// A body Gson cannot parse throws here, before result is touched, so the
						// catch reports result=false.
						InsertResp insertResp = new Gson().fromJson(content, InsertResp.class);

						callbackData.result = true;
						callbackData.msg = "success";
						// data carries the objectId the server gave the new record, which is the
						// id findRedeemCode and redeem expect.
						callbackData.data = insertResp.getObjectId();
						// A null callback is allowed: the request still goes out, and the outcome
						// is only logged.
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "saveRedeemCode() - error, e="+e.getMessage(),e);
						// The exception text is appended after "failed,msg=", while result keeps
						// its false default.
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "saveRedeemCode() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				// Reached on transport errors, including a request that runs past
				// Bmob.REQUEST_TIME_OUT. A Throwable with no message gives msg "failed,msg=null".
				Gdx.app.error(Bmob.LOG_TAG, "saveRedeemCode.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "saveRedeemCode.cancelled()");
				// A cancelled request reports msg "cancelled" with result false, so only msg tells
				// it apart from a network or server failure.
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
	
	/** find redeem code from server 
	 *  @param objectId : 兌換碼id */
	public void findRedeemCode(String objectId,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "findRedeemCode() - objectId="+objectId);
		
		// Builds a one-entry where filter. For objectId "abc" Gson gives {"objectId":"abc"}, and
		// URLEncoder turns that into %7B%22objectId%22%3A%22abc%22%7D before it is appended as the
		// where query parameter.
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("objectId", objectId);
		String conditionStr = new Gson().toJson(condition);
		
		String baseUrl = Bmob.bmobParams.get(URL_KEY_REDEEM_CODE);
		String url = baseUrl+"?where="+URLEncoder.encode(conditionStr);

		// A GET sends no body, so unlike the save methods no Content-Type header is set.
		HttpRequest request = new HttpRequest(Net.HttpMethods.GET);
		request.setUrl(url);
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String content = response.getResultAsString();
				int statusCode = response.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try {
						GetRedeemCodeResp resp = new Gson().fromJson(content, GetRedeemCodeResp.class);
						
						Gdx.app.log(Bmob.LOG_TAG, "findRedeemCode() - resp="+resp);
						
						// result is true whenever a 2xx body parses, even if nothing matched.
						// Callers must test data for null to tell "not found" from a failed
						// request.
						callbackData.result = true;
						callbackData.msg = "success";
						if(resp!=null && resp.getResults()!=null && resp.getResults().size()>0){
							// Only the first entry of the results list is passed on; any others
							// are ignored.
							RedeemCode redeemCode = resp.getResults().get(0);
							callbackData.data = redeemCode;
						}
						else{
							callbackData.data = null;
						}
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "findRedeemCode() - error, e="+e.getMessage(),e);
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "findRedeemCode() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				Gdx.app.error(Bmob.LOG_TAG, "findRedeemCode.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "findRedeemCode.cancelled()");
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
	
	/** redeem: marks the redeem code as used by setting valid = 0 */
	public void redeem(String objectId,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "redeem() - objectId="+objectId);

		String baseUrl = Bmob.bmobParams.get(URL_KEY_REDEEM_CODE);
		// The objectId is appended unencoded as a path segment that addresses a single record,
		// e.g. the base URL followed by "/abc".
		String url = baseUrl+"/"+objectId;
		
		// The method is given as the literal string "PUT", which sends the body to the existing
		// record at that URL instead of creating a new one.
		HttpRequest request = new HttpRequest("PUT");
		request.setUrl(url);
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setHeader("Content-Type", "application/json");
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		Map<String, Integer> params = new HashMap<String, Integer>();
		// The body is just {"valid":0}, so the request sends only the valid column.
		params.put("valid", 0);
		String json = new Gson().toJson(params);
		request.setContent(json);
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				// The response body is never read: a 2xx status alone marks success, and data
				// stays unset.
				int statusCode = response.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					callbackData.result = true;
					callbackData.msg = "success";
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "redeem() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				Gdx.app.error(Bmob.LOG_TAG, "redeem.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "redeem.cancelled()");
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
	
	/** save redeem history to server */
	public void saveRedeemHistory(RedeemHistory redeemHistory,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "saveRedeemHistory() - history="+redeemHistory);
		HttpRequest request = new HttpRequest(Net.HttpMethods.POST);
		// Posts to the URL stored under URL_KEY_REDEEM_HISTORY, which is configured apart from the
		// redeem-code URL.
		request.setUrl(Bmob.bmobParams.get(URL_KEY_REDEEM_HISTORY));
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setHeader("Content-Type", "application/json");
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		// findUserRedeemHistory later queries this URL by userId and redeemId columns.
		String json = new Gson().toJson(redeemHistory);
		request.setContent(json);
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String content = response.getResultAsString();
				int statusCode = response.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try {
						InsertResp insertResp = new Gson().fromJson(content, InsertResp.class);

						callbackData.result = true;
						callbackData.msg = "success";
						// data holds the objectId assigned to the new history record.
						callbackData.data = insertResp.getObjectId();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "saveRedeemHistory() - error, e="+e.getMessage(),e);
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "saveRedeemHistory() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				Gdx.app.error(Bmob.LOG_TAG, "saveRedeemHistory.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "saveRedeemHistory.cancelled()");
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
	
	/** get user's redeem history on server 
	 *  @param userId : user's objectId
	 *  @param redeemId : redeem code's objectId */
	public void findUserRedeemHistory(String userId,String redeemId,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "findUserRedeemHistory() - userId="+userId+",redeemId="+redeemId);
		
		// The filter carries both fields. For userId "u1" and redeemId "r1" Gson may write
		// {"redeemId":"r1","userId":"u1"} or the reverse, since HashMap fixes no key order, and a
		// JSON object's meaning does not depend on its key order.
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("userId", userId);
		condition.put("redeemId", redeemId);
		String conditionStr = new Gson().toJson(condition);
		
		String baseUrl = Bmob.bmobParams.get(URL_KEY_REDEEM_HISTORY);
		String url = baseUrl+"?where="+URLEncoder.encode(conditionStr);

		HttpRequest request = new HttpRequest(Net.HttpMethods.GET);
		request.setUrl(url);
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String content = response.getResultAsString();
				int statusCode = response.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try {
						GetRedeemHistoryResp resp = new Gson().fromJson(content, GetRedeemHistoryResp.class);
						
						Gdx.app.log(Bmob.LOG_TAG, "findUserRedeemHistory() - resp="+resp);
						
						// As in findRedeemCode, success with null data means the server returned
						// no matching history record.
						callbackData.result = true;
						callbackData.msg = "success";
						if(resp!=null && resp.getResults()!=null && resp.getResults().size()>0){
							// Only the first matching record is handed back; any later entries are
							// ignored.
							RedeemHistory redeemHistory = resp.getResults().get(0);
							callbackData.data = redeemHistory;
						}
						else{
							callbackData.data = null;
						}
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "findUserRedeemHistory() - error, e="+e.getMessage(),e);
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "findUserRedeemHistory() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				Gdx.app.error(Bmob.LOG_TAG, "findUserRedeemHistory.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "findUserRedeemHistory.cancelled()");
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
}
