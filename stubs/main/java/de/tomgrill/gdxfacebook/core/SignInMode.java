package de.tomgrill.gdxfacebook.core;

/** Stand-in for gdx-facebook's SignInMode (see GDXFacebookSystem). */
public enum SignInMode {
    READ, PUBLISH
}
