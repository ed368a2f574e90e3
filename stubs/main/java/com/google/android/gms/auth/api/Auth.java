package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Stand-in for Google Play services sign-in (play-services-auth 19, which cannot be had here): no
 * Google account is asked. The sign-in screen "returns" the account carried by the sign-in intent
 * (see GoogleSignInClient); a missing result intent is a cancelled sign-in.
 */
public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return GoogleSignInResult.fromIntent(data);
        }
    };
}
