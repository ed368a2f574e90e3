package de.tomgrill.gdxfacebook.core;

/** Stand-in for gdx-facebook's GDXFacebookConfig (see GDXFacebookSystem). */
public class GDXFacebookConfig {
    public String PREF_FILENAME;
    public String GRAPH_API_VERSION;
}
