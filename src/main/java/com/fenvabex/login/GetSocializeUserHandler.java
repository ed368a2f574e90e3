/*
 * Asks the injected ReviewService for the social account. On success it stores the account under
 * socializeUser and continues the chain. On failure it marks params as failed, logs out and takes
 * the fallback path. With FacebookLoginService, this request is the sign-in plus the profile
 * fetch.
 */
package com.fenvabex.login;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;
import com.fenvabex.common.service.ReviewService;

import java.util.Map;

public class GetSocializeUserHandler extends PriorityItem {

    private ReviewService reviewService;
    public GetSocializeUserHandler(ReviewService reviewService){
        this.reviewService = reviewService;
    }

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {

        Gdx.app.log(GameConfig.appName, "GetSocializeUserHandler.handle() - params="+params);

        // Both dispatch calls run inside this callback, so the chain moves on only when the
        // service reports back.
        reviewService.requestReview(new GoodLogicCallback() {
            @Override
            public void callback(CallbackData callbackData) {
                if (callbackData.result){
                    SocializeUser user = (SocializeUser) callbackData.data;
                    params.put("socializeUser", user);
                    Gdx.app.log(GameConfig.appName, "GetSocializeUserHandler.handle() - success, user"+user);
                    chain.dispatch(params);
                }else{
                    Gdx.app.log(GameConfig.appName, "GetSocializeUserHandler.handle()- error, callbackData="+callbackData);
                    params.put("result", false);
                    params.put("msg", "strings/msg_login_failed");
                    GoodLogic.loginService.logout(null);
                    chain.dispatchFallback(params);
                }
            }
        });

    }

}
