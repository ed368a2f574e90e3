/*
 * Chooses the login platform from the "LoginPlatform" string in the player settings preferences,
 * held by a lazy singleton. Only the exact value "weibo" selects weibo; any other value, or none
 * stored, selects facebook. The Preferences object is taken once, when the singleton is built.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Preferences;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class LoginPlatformManager {
    private Preferences preferences;
    private static LoginPlatformManager instance;
    private LoginPlatformManager() {
        preferences=PlayerDataStore.getInstance().getSettings();
    }

    public static synchronized LoginPlatformManager getInstance() {
        if (instance == null) {
            instance = new LoginPlatformManager();
        }
        return instance;
    }
    public String getPreference(String key){
        return PreferencesUtils.getString(preferences, key,null);
    }

    public void loadLoginPlatform(){
        String loginPlatform=getPreference("LoginPlatform");
        if(loginPlatform!=null&& loginPlatform.equals("weibo")){
            GoodLogic.loginPlatform= GoodLogic.LoginPlatform.weibo;
        }else{
            GoodLogic.loginPlatform= GoodLogic.LoginPlatform.facebook;
        }
    }

}
