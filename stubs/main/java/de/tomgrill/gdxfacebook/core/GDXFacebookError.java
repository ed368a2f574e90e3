package de.tomgrill.gdxfacebook.core;

/** Stand-in for gdx-facebook's GDXFacebookError (see GDXFacebookSystem). */
public class GDXFacebookError {
    private final String errorMessage;

    GDXFacebookError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
