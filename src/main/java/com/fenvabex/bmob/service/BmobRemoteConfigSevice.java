/*
 * Saves remote-config records to Bmob and loads them all back, using libGDX Net. Both calls read
 * their URL from Bmob.bmobParams under URL_KEY, add the application-id and REST-key headers and
 * send asynchronously. Each reports through its own CallbackData, which starts as result=false,
 * msg="error". saveRemoteConig puts the new record's objectId in data, and loadAllRemoteConfigs
 * puts the returned list of RemoteConfig objects there. The two calls share no state.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.RemoteConfig;
import com.fenvabex.bmob.entity.resps.GetRemoteConfigResp;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.google.gson.Gson;

import java.util.List;

/** bmob remote-config service */
public class BmobRemoteConfigSevice {

	/** bmob params URL-Key */
	public static final String URL_KEY = "URL_REMOTE_CONFIG";
	
	/** save config object on server */
	public void saveRemoteConig(RemoteConfig bean,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "saveRemoteConig() - bean="+bean);
		HttpRequest request = new HttpRequest(Net.HttpMethods.POST);
		request.setUrl(Bmob.bmobParams.get(URL_KEY));
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setHeader("Content-Type", "application/json");
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		// Gson serializes the whole RemoteConfig bean into the POST body.
		String json = new Gson().toJson(bean);
		request.setContent(json);
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String content = response.getResultAsString();
				int statusCode = response.getStatus().getStatusCode();
				// Any 2xx status is success. Other codes, such as 401, give msg
				// "failed,statusCode=401" and leave result false.
				if(statusCode>=200 && statusCode<300){
					try {
						InsertResp insertResp = new Gson().fromJson(content, InsertResp.class);

						callbackData.result = true;
						callbackData.msg = "success";
						// data holds the objectId the server gave the new config record.
						callbackData.data = insertResp.getObjectId();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "saveRemoteConig() - error, e="+e.getMessage(),e);
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "saveRemoteConig() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				Gdx.app.error(Bmob.LOG_TAG, "saveRemoteConig.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "saveRemoteConig.cancelled()");
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
	
	/** get all remote-config */
	public void loadAllRemoteConfigs(final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "loadAllRemoteConfigs()");
		// Unlike the save method, no timeout is set here, so the request keeps HttpRequest's
		// default. No Content-Type is set either, since a GET sends no body.
		HttpRequest request = new HttpRequest(Net.HttpMethods.GET);
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		// No where parameter is added, so the plain GET asks for the collection at that URL and
		// every returned record is passed on.
		request.setUrl(Bmob.bmobParams.get(URL_KEY));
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
						GetRemoteConfigResp resp = new Gson().fromJson(content, GetRemoteConfigResp.class);
						
						Gdx.app.log(Bmob.LOG_TAG, "loadAllRemoteConfigs() - resp="+resp);
						
						// result is true for any parsed 2xx answer, but msg becomes "success" only
						// when the list is non-empty. An empty or missing list gives result=true,
						// msg="error", data=null, so callers should test data rather than msg.
						callbackData.result = true;
						if(resp!=null && resp.getResults()!=null && resp.getResults().size()>0){
							callbackData.msg = "success";
							List<RemoteConfig> configs = resp.getResults();
							// The list held by the response object itself is handed over; no copy
							// is made here.
							callbackData.data = configs;
						}
						else{
							callbackData.data = null;
						}
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "loadAllRemoteConfigs() - error="+e.getMessage(),e);
						// A parse failure keeps result=false and puts the exception text in msg.
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "loadAllRemoteConfigs() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				Gdx.app.error(Bmob.LOG_TAG, "loadAllRemoteConfigs.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "loadAllRemoteConfigs.cancelled()");
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
}
