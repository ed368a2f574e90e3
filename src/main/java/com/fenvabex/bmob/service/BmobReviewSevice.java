/*
 * Posts one Review to Bmob over libGDX Net and reports the outcome asynchronously. The URL comes
 * from Bmob.bmobParams under URL_KEY, and the body is the Review serialized by Gson. One
 * CallbackData, starting at result=false, msg="error", is filled by whichever listener method
 * fires, and on success data holds the new record's objectId.
 */
package com.fenvabex.bmob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.Review;
import com.fenvabex.bmob.entity.resps.InsertResp;
import com.google.gson.Gson;

/** bmob review service */
public class BmobReviewSevice {

	/** bmob params URL-Key */
	public static final String URL_KEY = "URL_REVIEW";
	
	/** save review to server */
	public void saveReview(Review review,final BmobCallback callback){
		Gdx.app.log(Bmob.LOG_TAG, "saveReview() - review="+review);
		HttpRequest request = new HttpRequest(Net.HttpMethods.POST);
		request.setUrl(Bmob.bmobParams.get(URL_KEY));
		request.setHeader("X-Bmob-Application-Id", Bmob.bmobParams.getApplicationId());
		request.setHeader("X-Bmob-REST-API-Key", Bmob.bmobParams.getRestApiKey());
		request.setHeader("Content-Type", "application/json");
		request.setTimeOut(Bmob.REQUEST_TIME_OUT);
		String json = new Gson().toJson(review);
		request.setContent(json);
		// It is final so the listener can write to it, and the failure paths change only msg.
		final BmobCallback.CallbackData callbackData = new BmobCallback.CallbackData();
		callbackData.result = false;
		callbackData.msg = "error";
		Bmob.net.sendHttpRequest(request, new HttpResponseListener() {
			
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String content = response.getResultAsString();
				int statusCode = response.getStatus().getStatusCode();
				// Any 2xx status is success. Other statuses report "failed,statusCode=" plus the
				// code, with result still false.
				if(statusCode>=200 && statusCode<300){
					try {
						InsertResp insertResp = new Gson().fromJson(content, InsertResp.class);

						callbackData.result = true;
						callbackData.msg = "success";
						// data is the objectId returned in the insert response.
						callbackData.data = insertResp.getObjectId();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}catch (Exception e) {
						Gdx.app.error(Bmob.LOG_TAG, "saveReview() - error, e="+e.getMessage(),e);
						callbackData.msg = "failed,msg="+e.getMessage();
						if(callback!=null){
							callback.callback(callbackData);
						}
					}
				}
				else{
					Gdx.app.error(Bmob.LOG_TAG, "saveReview() - statusCode="+statusCode);
					callbackData.msg = "failed,statusCode="+statusCode;
					if(callback!=null){
						callback.callback(callbackData);
					}
				}
			}
			
			@Override
			public void failed(Throwable t) {
				// Network errors and timeouts past Bmob.REQUEST_TIME_OUT land here, and the
				// Throwable's message goes into msg.
				Gdx.app.error(Bmob.LOG_TAG, "saveReview.failed() - t="+t.getMessage(),t);
				callbackData.msg = "failed,msg="+t.getMessage();
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
			
			@Override
			public void cancelled() {
				Gdx.app.error(Bmob.LOG_TAG, "saveReview.cancelled()");
				// Cancellation keeps result false and only sets msg to "cancelled".
				callbackData.msg = "cancelled";
				if(callback!=null){
					callback.callback(callbackData);
				}
			}
		});
	}
}
