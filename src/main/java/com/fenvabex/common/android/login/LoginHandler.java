/*
 * Routes login and logout to whichever platform service is selected and runs the work through
 * Android Handler messages. The constructor registers a Facebook service and a Play Games service
 * keyed by platform. setPlatform picks one, and getService, doLogin, doLogout and check all look
 * it up through currentPlatform. login and logout only store their callback and post a message
 * whose "oper" value handleMessage maps to doLogin or doLogout, so the real work runs on this
 * handler's looper thread. doLogin builds a parameter map and dispatches it through an ordered
 * HandlerChain.
 */
package com.fenvabex.common.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.chain.HandlerChain;
import com.fenvabex.common.service.LoginService;
import com.fenvabex.common.service.ReviewService;
import com.fenvabex.login.FacebookLoginService;
import com.fenvabex.login.FinishLoginHandler;
import com.fenvabex.login.GetServerUserHandler;
import com.fenvabex.login.GetSocializeUserHandler;
import com.fenvabex.login.LoginDoneHandler;
import com.fenvabex.login.ProcessBuildRoomHandler;
import com.fenvabex.login.RegisterHandler;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

public class LoginHandler extends Handler implements LoginService {

    private GoodLogicCallback loginCallback;

    private GoodLogicCallback logoutCallback;

    private GoodLogic.LoginPlatform currentPlatform;

    private Map<GoodLogic.LoginPlatform, ReviewService> services = new HashMap<>();

    /**
     * The implicit Handler() superclass constructor binds to the looper of the creating thread, so
     * this must be constructed on a thread that has one, such as the activity's main thread.
     */
    public LoginHandler(Activity activity){

        // 创建 oFacebook 登陆服务
        FacebookLoginService oFacebook = new FacebookLoginService();
        // 创建 oGpgs 登陆服务
        GpgsLoginService oGpgs = new GpgsLoginService(activity);

        // 注册 oFacebook 登陆服务
        registerService(GoodLogic.LoginPlatform.facebook, oFacebook);
        // 注册 oGpgs 登陆服务
        registerService(GoodLogic.LoginPlatform.gpgs, oGpgs);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        int msgId = data.getInt("oper");
        // Unknown oper values fall through with no action.
        switch (msgId) {
            case 1: // 1 对应 doLogin
                doLogin();
                break;
            case 2: // 2 对应 doLogout
                doLogout();
                break;
        }
    }

    @Override
    public boolean isLoggedIn() {
        return PlayerDataStore.getInstance().loadGameState().isLoggedIn();
    }

    @Override
    public void login(GoodLogicCallback callback) {
        // doLogin reads this field only when the message is handled, so two login calls made
        // before the first is processed both report to the second callback.
        this.loginCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putInt("oper", 1);
        android.os.Message msg = new android.os.Message();
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void logout(GoodLogicCallback callback) {
        this.logoutCallback = callback;

        Bundle bundle = new Bundle();
        bundle.putInt("oper", 2);
        android.os.Message msg = new android.os.Message();
        msg.setData(bundle);
        sendMessage(msg);
    }

    public void doLogin(){
        Map<String, Object> param = new HashMap<String, Object>();
        // The failure defaults and the caller's callback travel in the map, so whichever handler
        // ends the chain has a result to report.
        param.put("result", false);
        param.put("msg", "msg_login_failed");
        param.put("callback", loginCallback);

        HandlerChain chain = new HandlerChain();
        // FinishLoginHandler is set as the fallback, separate from the five handlers that are
        // added below in order.
        chain.setFallback(new FinishLoginHandler());
        // 获取登陆用户 handler
        chain.addHandler(new GetSocializeUserHandler(getService()));

        chain.addHandler(new GetServerUserHandler());

        chain.addHandler(new RegisterHandler());

        chain.addHandler(new ProcessBuildRoomHandler());
        // 处理登陆完成操作 handler
        chain.addHandler(new LoginDoneHandler());
        chain.dispatch(param);
    }

    public void doLogout() {
        // Local state is cleared before, and independently of, the platform sign-out. A logout
        // with no platform selected therefore still marks the player logged out, but never calls
        // logoutCallback.
        PlayerDataStore.getInstance().setLogined(false);
        PlayerDataStore.getInstance().saveLoginPlatform(null);
        if (getService() != null)
            getService().showReview(logoutCallback);
    }

    @Override
    public GoodLogic.LoginPlatform getPlatform() {
        return currentPlatform;
    }

    @Override
    public void setPlatform(GoodLogic.LoginPlatform oLoginPlatform) {
        currentPlatform = oLoginPlatform;
    }


    /**
     * A null user leaves the local login state signed out.
     */
    @Override
    public void setCurrentUser(SocializeUser user) {
        PlayerDataStore.getInstance().setLogined(user != null);
    }

    public ReviewService getService() {
        if (currentPlatform != null)
            return this.services.get(currentPlatform);
        return null;
    }

    public void registerService(GoodLogic.LoginPlatform oPlatform, ReviewService oService) {
        // A second registration for the same platform replaces the earlier service.
        services.put(oPlatform, oService);
    }

    @Override
    public boolean check(int requestCode, int resultCode, Object data) {
        ReviewService oService = this.getService();
        // Activity results go only to the selected platform's service, and with none selected
        // every result is reported as unhandled.
        if (oService != null)
            return oService.check(requestCode, resultCode, data);
        return false;
    }

}
