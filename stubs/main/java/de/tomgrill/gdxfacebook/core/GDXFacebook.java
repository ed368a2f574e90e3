package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

/** Stand-in for gdx-facebook's GDXFacebook (see GDXFacebookSystem). */
public class GDXFacebook {
    private final GDXFacebookConfig config;
    private GDXFacebookAccessToken accessToken;

    GDXFacebook(GDXFacebookConfig config) {
        this.config = config;
    }

    public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
        // Always succeeds, whatever the mode or permissions; the token lasts 60 days (60 ×
        // 86,400,000 ms).
        accessToken = new GDXFacebookAccessToken("fb-token", System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        callback.onSuccess(new SignInResult(accessToken));
    }

    public void signOut(boolean keepSessionData) {
        accessToken = null;
    }

    public void newGraphRequest(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback) {
        if (accessToken == null) {
            callback.onError(new GDXFacebookError("not signed in"));
            return;
        }
        // Gives the same reply for any node or fields.
        callback.onSuccess(new JsonResult(new JsonReader().parse("{\"id\":\"fb-user-1\",\"name\":\"Facebook User\"}")));
    }
}
