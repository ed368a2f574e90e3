/*
 * Ends the login chain without dispatching further. It copies result and msg from the shared
 * params into a new callback result and passes the whole params map as data. It then calls the
 * callback stored under callback, if there is one.
 */
package com.fenvabex.login;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;

import java.util.Map;

public class FinishLoginHandler extends PriorityItem {

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        Gdx.app.log(GameConfig.appName, "FinishHandler.handle() - params="+params+",chain="+chain);

        GoodLogicCallback callback = (GoodLogicCallback) params.get("callback");
        if (callback!=null){
            GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
            callbackData.result =  (Boolean)params.get("result");
            // Expects earlier handlers to have set msg and result; a missing msg makes toString
            // throw, and a missing result fails on unboxing.
            callbackData.msg =  params.get("msg").toString();
            callbackData.data = params;
            callback.callback(callbackData);
        }
    }

}
