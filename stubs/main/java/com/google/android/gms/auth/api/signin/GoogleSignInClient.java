package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's GoogleSignInClient (see com.google.android.gms.auth.api.Auth). The
 * sign-in intent carries the stand-in user's id and name, which the sign-in result gives back.
 */
public class GoogleSignInClient {
    static final String EXTRA_ID = "standin.id";
    static final String EXTRA_NAME = "standin.name";

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(EXTRA_ID, "g-player-1").putExtra(EXTRA_NAME, "Player One");
    }

    public Task<Void> signOut() {
        // Clears only the in-memory last account; the task completes at once.
        GoogleSignIn.lastAccount = null;
        return Task.done(null);
    }
}
