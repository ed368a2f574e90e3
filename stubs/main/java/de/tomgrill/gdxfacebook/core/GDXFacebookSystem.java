package de.tomgrill.gdxfacebook.core;

/**
 * Stand-in for gdx-facebook (de.tomgrill.gdxfacebook:gdx-facebook-core, not served by any registry
 * here): no Facebook account is asked. Sign-in succeeds with a stand-in access token, and the "me"
 * graph request answers with the stand-in user's id and name.
 */
public class GDXFacebookSystem {
    public static GDXFacebook install(GDXFacebookConfig config) {
        return new GDXFacebook(config);
    }
}
