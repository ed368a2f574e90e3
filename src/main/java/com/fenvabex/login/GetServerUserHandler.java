/*
 * Looks up the server-side record for the social account in params and moves the chain forward or
 * to its fallback. A non-empty channel user id triggers an asynchronous findUser. On success, the
 * found user, if any, is stored under serverUser and the chain continues. Every failure sets
 * result to false and msg to the login-failed key, logs the login service out and calls
 * dispatchFallback.
 */
package com.fenvabex.login;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;

import java.util.Map;

public class GetServerUserHandler extends PriorityItem {

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {

        SocializeUser socializeUser = (SocializeUser) params.get("socializeUser");
        Gdx.app.log(GameConfig.appName, "GetServerUserHandler.handle() - socializeUser="+socializeUser);
        // Reset first, so serverUser is null unless this lookup finds a user;
        // ProcessBuildRoomHandler later falls back when it is null on a non-first login.
        params.put("serverUser", null);
        if (socializeUser!=null){
            String channalUserId = socializeUser.getChannalUserId();
            if (channalUserId==null || "".equals(channalUserId)){
                params.put("result", false);
                params.put("msg", "strings/msg_login_failed");
                GoodLogic.loginService.logout(null);
                chain.dispatchFallback(params);
            }else{
                Bmob.userService.findUser(channalUserId, new BmobCallback() {
                    @Override
                    public void callback(CallbackData callbackData) {
                        // A successful call that returns no user still continues the chain; only a
                        // failed call takes the fallback.
                        if (callbackData.result){
                            SocializeUser serverUser = (SocializeUser) callbackData.data;
                            if (serverUser!=null){
                                params.put("serverUser", serverUser);
                            }
                            Gdx.app.log(GameConfig.appName, "GetServerUserHandler.handle() - success, serverUser="+serverUser);
                            chain.dispatch(params);
                        }else{
                            Gdx.app.log(GameConfig.appName, "GetServerUserHandler.handle()- error,callbackData="+callbackData);
                            params.put("result", false);
                            params.put("msg", "strings/msg_login_failed");
                            GoodLogic.loginService.logout(null);
                            chain.dispatchFallback(params);
                        }
                    }
                });
            }
        }else{
            params.put("result", false);
            params.put("msg", "strings/msg_login_failed");
            GoodLogic.loginService.logout(null);
            chain.dispatchFallback(params);
        }

    }

}
