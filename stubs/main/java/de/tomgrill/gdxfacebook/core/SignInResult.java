package de.tomgrill.gdxfacebook.core;

/** Stand-in for gdx-facebook's SignInResult (see GDXFacebookSystem). */
public class SignInResult {
    private final GDXFacebookAccessToken accessToken;

    SignInResult(GDXFacebookAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public GDXFacebookAccessToken getAccessToken() {
        return accessToken;
    }
}
