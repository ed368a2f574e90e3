package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInOptions (see com.google.android.gms.auth.api.Auth). */
public class GoogleSignInOptions {
    /**
     * Carries no scopes or settings here.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
