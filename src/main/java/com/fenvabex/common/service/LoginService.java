/*
 * Login contract bound to a selectable platform. It logs in and out through callbacks, reports
 * login state, sets the current user, and handles request results through check.
 */
package com.fenvabex.common.service;

import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;

public interface LoginService extends ResultCheck {
    void setPlatform(GoodLogic.LoginPlatform platform);

    void login(GoodLogicCallback callback);

    boolean isLoggedIn();

    void logout(GoodLogicCallback callback);

    GoodLogic.LoginPlatform getPlatform();

    void setCurrentUser(SocializeUser user);
}
