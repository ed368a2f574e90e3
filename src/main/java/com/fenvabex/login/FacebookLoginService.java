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
import de.tomgrill.gdxfacebook.core.g;
import de.tomgrill.gdxfacebook.core.h;
import de.tomgrill.gdxfacebook.core.i;
import de.tomgrill.gdxfacebook.core.j;
import de.tomgrill.gdxfacebook.core.k;
import de.tomgrill.gdxfacebook.core.l;
import de.tomgrill.gdxfacebook.core.p;

/**
 * Implements ReviewService with Facebook calls. requestReview asks for email and public_profile,
 * then fetches the profile and returns it as a SocializeUser. showReview calls facebook.a(false),
 * and check always returns false.
 */
public class FacebookLoginService implements ReviewService {

    private de.tomgrill.gdxfacebook.core.d facebook;

    public FacebookLoginService(){
        h config = new h();
        config.a = ".facebookSessionData";
        config.c = "v3.2";

        facebook = k.a(config);
    }

    @Override
    public void requestReview(final GoodLogicCallback callback) {
        final Array<String> permissions = new Array<String>();
        permissions.add("email");
        permissions.add("public_profile");

        // This object is shared by all four handlers below. result stays false, so every outcome
        // other than a result reports the same failure, and the caller cannot tell a cancel from
        // an error.
        final GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "strings/msg_login_failed";

        facebook.a(SignInMode.READ, permissions, new g<p>() {
            @Override
            public void a(p result) {
                final de.tomgrill.gdxfacebook.core.e accessToken = result.a();

                LogUtil.log("login.signIn.onSuccess() - getExpiresAt="+accessToken.b());

                // Success is reported only after the profile request completes. The callback is
                // passed on unchanged, and null is tolerated there too.
                fetchUserProfile(facebook, callback);
            }

            @Override
            public void a(i exception) {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
                Gdx.app.error(GameConfig.appName, "login.signIn.onError() - error="+ exception.a());
            }

            @Override
            public void a() {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
                LogUtil.log("login.signIn.onCancel()");
            }

            @Override
            public void a(Throwable t) {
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
        // The callback always gets result true. Nothing from the preceding call is checked.
        facebook.a(false);

        if (callback!=null){
            GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
            callbackData.result = true;
            callback.callback(callbackData);
        }
    }

    /**
     * Asks for several fields, but parseUser keeps only id and name.
     */
    private void fetchUserProfile(final de.tomgrill.gdxfacebook.core.d facebook, final GoodLogicCallback callback) {
        j request = new j();
        request.c("me");
        request.j();
        request.b("fields", "id,name,first_name,last_name,gender,picture");
        final GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
        callbackData.result = false;
        callbackData.msg = "strings/msg_login_failed";

        // A fresh CallbackData is used per request. The success handler sets result true and
        // attaches the parsed user.
        facebook.a(request, new g<l>() {
            @Override
            public void a(l result) {
                SocializeUser  user = parseUser(result.a());
                if (callback!=null){
                    callbackData.result = true;
                    callbackData.msg = "msg_login_succeed";
                    callbackData.data  = user;
                    callback.callback(callbackData);
                }
            }

            @Override
            public void a(i exception) {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
            }

            @Override
            public void a() {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
            }

            @Override
            public void a(Throwable t) {
                if (callback!=null){
                    callbackData.msg = "strings/msg_login_failed";
                    callback.callback(callbackData);
                }
            }
        });
    }

    private static SocializeUser parseUser(JsonValue socializeUserJson) {

        SocializeUser socializeUser = new SocializeUser();
        socializeUser.setChannalCode("2");//2=facebook

        // A missing id or name becomes an empty string, and GetServerUserHandler rejects an empty
        // id.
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
