/*
 * Signs the player in and out of Google Play Games and reports the outcome through a
 * GoodLogicCallback. requestReview stores the callback and starts the sign-in activity with
 * request code 9001. The host activity must then pass its activity result to check, which reads
 * the sign-in result, fetches the current Player asynchronously and hands a SocializeUser to the
 * stored callback. showReview signs out through the same GoogleSignInClient and reports to the
 * callback it is given. Because requestReview and check share the callback field, a later
 * requestReview replaces the callback that an earlier pending sign-in would report to.
 */
package com.fenvabex.common.android.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.service.ReviewService;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GpgsLoginService implements ReviewService {
    Activity activity;

    private GoogleSignInClient signInClient;

    private GoodLogicCallback callback;

    public GpgsLoginService(Activity activity){
        this.activity = activity;
        // The client is built once with the default games sign-in options and reused for both the
        // sign-in intent and sign-out.
        signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    /**
     *  判断是否已登陆
     */
    public boolean isSignedIn() {
        // A synchronous local check: any cached last-signed-in account counts as signed in.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    @Override
    public void requestReview(GoodLogicCallback callback){
        log("GpgsSocializeLoginService() - login...");

        // Kept in a field because the result arrives later in check, not in this call.
        this.callback = callback;
        // 执行登陆操作
        launchSignIn();

    }

    /**
     * 对谷歌服务器登陆授权结果进行验证，判断登陆是否成功
     * @param requestCode 请求标识
     * @param resultCode 请求结果
     * @param data  请求回调数据
     * @return 是否处理了该请求
     */
    @Override
    public boolean check(int requestCode, int resultCode, Object data) {
        log("GpgsSocializeLoginService.handleResult() - requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Only results for the 9001 request started by launchSignIn are handled; returning false
        // lets the caller route other activity results elsewhere.
        if (requestCode != 9001) {
            return  false;
        }

        // 创建登陆结果取 CallbackData
        final GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
        // Starts as a failure so that the failed-status branch and the failed player lookup can
        // both pass this same object on unchanged.
        callbackData.result = false;
        callbackData.msg = "msg_login_failed";

        // 对请求结果 data 进行验证是否登陆成功
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent((Intent) data);
        log("GpgsSocializeLoginService.handleResult.result=" + result + ",account=" + result.getSignInAccount() + ",isSuccess=" + result.isSuccess() + ",Status=" + result.getStatus());
        if (result.isSuccess()) {
            GoogleSignInAccount signedInAccount = result.getSignInAccount();

            // 由 GoogleSignInAccount 信息获取用户信息
            Games.getPlayersClient(activity, signedInAccount).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(Task<Player> task) {
                    if (task.isSuccessful()) {
                        Player player = task.getResult();
                        log("GpgsSocializeLoginService.handleResult.onComplete() -" + player.getPlayerId() + "," + player.getDisplayName() + "," + player.getIconImageUri());
                        SocializeUser user = toSocializeUser(player);
                        // 完成结果回调
                        callbackData.result = true;
                        callbackData.msg = "msg_login_succeed";
                        callbackData.data = user;
                        // The callback is null if check runs without a prior requestReview, and
                        // the null guard then drops the result.
                        if (callback != null) callback.callback(callbackData);
                    } else {
                        log("GpgsSocializeLoginService.handleResult.onComplete() -task is  failure," + task.getException());
                        if (callback != null) callback.callback(callbackData);
                    }
                }
            });

        } else {
            log("GpgsSocializeLoginService.handleResult.fail() - message" + result.getStatus().getStatusMessage());
            if (callback != null) callback.callback(callbackData);

        }
        return  true;
    }


    /**
     * 登陆开始
     */
    public void launchSignIn() {
        // 9001 must match the constant tested in check, or the result will be ignored there.
        activity.startActivityForResult(signInClient.getSignInIntent(), 9001);
    }

    /**
     *  输出 debug 信息
     */
    private static void log(final String msg) {
        Gdx.app.log(GameConfig.appName, msg);
    }

    @Override
    public void showReview(final GoodLogicCallback callback) {
        log("GpgsSocializeLoginService.signOut() - goodLogicCallback=" + callback);
        // When no account is cached, the method returns without calling the callback at all.
        if (!isSignedIn()) {
            log("GpgsSocializeLoginService.signOut() - called, but was not signed in!");
            return;
        }

        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean successful = task.isSuccessful();
                Log.d("GooglePlayGameService:", "signOut(): " + (successful ? "success" : "failed"));

                if (callback != null) {
                    GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
                    // The callback receives result true with no message, and the sign-out task
                    // outcome goes only to the log.
                    callbackData.result = true;
                    callback.callback(callbackData);
                }
            }
        });
    }

    private static SocializeUser toSocializeUser(Player player) {
        log("GpgsSocializeLoginService.parseGpgsUser() - player=" + player);
        SocializeUser oSocialUser = new SocializeUser();
        // Every user built here gets channel code "3". The player id becomes the channel user id,
        // and the display name fills both username and display name.
        oSocialUser.setChannalCode("3");
        String id = player.getPlayerId();
        String name = player.getDisplayName();
        String displayName = name;
        oSocialUser.setChannalUserId(id);
        oSocialUser.setUsername(name);
        oSocialUser.setDisplayName(displayName);
        log("GpgsSocializeLoginService.parseGpgsUser() -" + player.getPlayerId() + "," + player.getDisplayName() + "," + player.getIconImageUri());

        return oSocialUser;
    }

}
