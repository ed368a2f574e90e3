package de.tomgrill.gdxfacebook.core;

/** Stand-in for gdx-facebook's GDXFacebookAccessToken (see GDXFacebookSystem). */
public class GDXFacebookAccessToken {
    private final String token;
    private final long expiresAt;

    GDXFacebookAccessToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
