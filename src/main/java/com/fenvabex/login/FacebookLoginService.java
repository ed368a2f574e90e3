/*
 * Performs a Facebook read sign-in followed by a profile fetch and reports a single outcome
 * through a GoodLogicCallback. A successful sign-in hands off to fetchUserProfile, which queries
 * the Graph me node and converts the reply with parseUser. Every failure path reports result false
 * with the login-failed message key. The GDXFacebook instance is installed once in the constructor
 * and shared by all calls.
 */
package com.fenvabex.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.service.ReviewService;
import com.fenvabex.utils.LogUtil;

import de.tomgrill.gdxfacebook.core.SignInMode;
import de.tomgrill.gdxfacebook.core.GDXFacebookCallback;
import de.tomgrill.gdxfacebook.core.GDXFacebookConfig;
import de.tomgrill.gdxfacebook.core.GDXFacebookError;
import de.tomgrill.gdxfacebook.core.GDXFacebookGraphRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookSystem;
import de.tomgrill.gdxfacebook.core.JsonResult;
import de.tomgrill.gdxfacebook.core.SignInResult;

/**
 * Implements ReviewService with Facebook calls. requestReview asks for email and public_profile,
 * then fetches the profile and returns it as a SocializeUser. showReview calls facebook.signOut(false),
 * and check always returns false.
 */
public class FacebookLoginService implements ReviewService {

    /**
     * Set once by GDXFacebookSystem.install; all sign-in, sign-out and graph calls go through it.
     */
    private de.tomgrill.gdxfacebook.core.GDXFacebook facebook;

    public FacebookLoginService(){
        GDXFacebookConfig config = new GDXFacebookConfig();
        // Names the preferences file the library uses for its session data.
        config.PREF_FILENAME = ".facebookSessionData";
        config.GRAPH_API_VERSION = "v3.2";

        facebook = GDXFacebookSystem.install(config);
    }

    @Override
    public void requestReview(final GoodLogicCallback callback) {
        final Array<String> permissions = new Array<String>();
        permissions.add("email");
        permissions.add("public_profile");

        // Shared by the sign-in callbacks and initialised as a failure, so each failure path only
        // sets the message before reporting.
        final GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "strings/msg_login_failed";

        facebook.signIn(SignInMode.READ, permissions, new GDXFacebookCallback<SignInResult>() {
            @Override
            public void onSuccess(SignInResult result) {
                final de.tomgrill.gdxfacebook.core.GDXFacebookAccessToken accessToken = result.getAccessToken();

                LogUtil.log("login.signIn.onSuccess() - getExpiresAt="+accessToken.getExpiresAt());

                // This success path reports nothing itself; the caller hears from
                // fetchUserProfile, which receives the same callback. The token is read only to
                // log its expiry.
                fetchUserProfile(facebook, callback);
            }

            @Override
            public void onError(GDXFacebookError exception) {
                // A null callback is allowed on every path; the failure is then only logged.
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
                Gdx.app.error(GameConfig.appName, "login.signIn.onError() - error="+ exception.getErrorMessage());
            }

            @Override
            public void onCancel() {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
                LogUtil.log("login.signIn.onCancel()");
            }

            @Override
            public void onFail(Throwable t) {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
                LogUtil.log("login.signIn.onFail() -t ="+t.getMessage());
            }
        });

    }

    @Override
    public void showReview(GoodLogicCallback callback) {
        // The callback is told result true as soon as signOut returns, with no message or data.
        facebook.signOut(false);

        if (callback!=null){
            GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
            callbackData.result = true;
            callback.callback(callbackData);
        }
    }

    /**
     * Uses the current access token, so it only makes sense after a successful sign-in. Its own
     * callbackData starts as a failure. onSuccess sets result to true and puts the parsed user in
     * data, which GetSocializeUserHandler casts to SocializeUser.
     */
    private void fetchUserProfile(final de.tomgrill.gdxfacebook.core.GDXFacebook facebook, final GoodLogicCallback callback) {
        GDXFacebookGraphRequest request = new GDXFacebookGraphRequest();
        request.setNode("me");
        request.useCurrentAccessToken();
        request.putField("fields", "id,name,first_name,last_name,gender,picture");
        final GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "strings/msg_login_failed";

        facebook.newGraphRequest(request, new GDXFacebookCallback<JsonResult>() {
            @Override
            public void onSuccess(JsonResult result) {
                SocializeUser  user = parseUser(result.getJsonValue());
                if (callback!=null){
                    callbackData.result = true;
                    callbackData.msg = "msg_login_succeed";
                    callbackData.data  = user;
                    callback.callback(callbackData);
                }
            }

            @Override
            public void onError(GDXFacebookError exception) {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
            }

            @Override
            public void onCancel() {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
            }
        });
    }

    /**
     * Only id and name are read, with missing fields becoming empty strings; name fills both the
     * username and the display name, and the other requested fields are unused.
     */
    private static SocializeUser parseUser(JsonValue socializeUserJson) {

        SocializeUser socializeUser = new SocializeUser();
        socializeUser.setChannalCode("2");//2=facebook

        String id = socializeUserJson.getString("id", "");
        String name = socializeUserJson.getString("name", "");

        socializeUser.setChannalUserId(id);
        socializeUser.setUsername(name);
        socializeUser.setDisplayName(name);

        LogUtil.log("parseFacebookUser() - user="+ socializeUser);
        return socializeUser;
    }

    @Override
    public boolean check(int num, int type, Object data) {
        return false;
    }
}
