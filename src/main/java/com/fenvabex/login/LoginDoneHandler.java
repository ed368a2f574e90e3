/*
 * Marks the login as successful in params and records the login service's platform and the
 * logged-in flag in PlayerDataStore. It then passes the chain on.
 */
package com.fenvabex.login;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.Map;

public class LoginDoneHandler extends PriorityItem {

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        Gdx.app.log(GameConfig.appName, "DoneHandler.handle() - params="+params+",chain="+chain);

        // These are the values FinishLoginHandler copies into the callback result.
        params.put("result", true);
        params.put("msg", "Success!");

        PlayerDataStore.getInstance().saveLoginPlatform(GoodLogic.loginService.getPlatform());
        PlayerDataStore.getInstance().setLogined(true);

        chain.dispatch(params);
    }

}
