package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play Games' PlayersClient (see Games): the player is the signed-in account. */
public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.<Player>done(new Player() {
            public String getPlayerId() {
                return account.getId();
            }

            public String getDisplayName() {
                return account.getDisplayName();
            }

            public Uri getIconImageUri() {
                // Always Uri.EMPTY, whereas Play Games gives the player's icon image.
                return Uri.EMPTY;
            }
        });
    }
}
