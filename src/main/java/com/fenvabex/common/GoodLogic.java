/*
 * Acts as a global registry: static fields hold the platform service objects, the loader and
 * localization helpers, and the current platform and login choice, shared by any code that reads
 * GoodLogic. Only resourceLoader, localization, platform and loginPlatform get values here. The
 * other service fields start null until other code assigns them, so readers must expect null
 * before then.
 */
package com.fenvabex.common;

import com.fenvabex.common.font.FreeListener;
import com.fenvabex.common.service.AccountCredentials;
import com.fenvabex.common.service.EventReporter;
import com.fenvabex.common.service.GameSession;
import com.fenvabex.common.service.InterstitialAd;
import com.fenvabex.common.service.LoginService;
import com.fenvabex.common.service.NamedPlatform;
import com.fenvabex.common.service.PlatformExtension;
import com.fenvabex.common.service.PlatformService;
import com.fenvabex.common.service.PlatformTag;
import com.fenvabex.common.service.ResultCheck;
import com.fenvabex.common.utils.LocalizationManager;
import com.fenvabex.common.utils.ResourceLoader;

public class GoodLogic {
    public enum Platform {
        android, ios, china
    };

    public enum LoginPlatform {
        /**
         * Each constant's code string is the same as its own name; for example, gpgs.code is
         * "gpgs".
         */
        facebook("facebook"), gpgs("gpgs"), weibo("weibo"), gamecenter("gamecenter");
        public String code;

        private LoginPlatform(String code) {
            this.code = code;
        }
    }

    public static AccountCredentials platformService;
    public static ResultCheck activityResultHandler;
    public static PlatformService billingService;
    public static PlatformTag adConsentService;
    public static NamedPlatform analysisSevice;
    public static GameSession adService;
    public static InterstitialAd videoAdService;
    public static FreeListener freeListener;
    public static ResourceLoader resourceLoader = new ResourceLoader();
    public static LocalizationManager localization = new LocalizationManager();
    public static LoginService loginService;
    public static PlatformExtension fBLogger;
    public static EventReporter shareService;
    /**
     * The defaults are android and the first login constant, and both are plain mutable statics.
     */
    public static Platform platform = Platform.android;
    public static LoginPlatform loginPlatform = LoginPlatform.facebook;
}
