package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/** Stand-in for Google sign-in's GoogleSignInResult (see com.google.android.gms.auth.api.Auth). */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public static GoogleSignInResult fromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInClient.EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status("sign-in cancelled"));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID),
                data.getStringExtra(GoogleSignInClient.EXTRA_NAME));
        return new GoogleSignInResult(GoogleSignIn.lastAccount, new Status(null));
    }

    public boolean isSuccess() {
        // Success here means only that an account is present, whereas the library reads it from
        // the status.
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
