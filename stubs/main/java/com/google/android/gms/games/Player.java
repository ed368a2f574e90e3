package com.google.android.gms.games;

import android.net.Uri;

/** Stand-in for Google Play Games' Player (see Games). */
public interface Player {
    String getPlayerId();

    String getDisplayName();

    Uri getIconImageUri();
}
