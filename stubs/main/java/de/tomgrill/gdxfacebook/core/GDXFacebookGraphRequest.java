package de.tomgrill.gdxfacebook.core;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for gdx-facebook's GDXFacebookGraphRequest (see GDXFacebookSystem). */
public class GDXFacebookGraphRequest {
    /**
     * These are kept only; GDXFacebook never reads the node, the token flag or the fields.
     */
    private String node;
    private boolean useCurrentAccessToken;
    private final Map<String, String> fields = new HashMap<String, String>();

    public GDXFacebookGraphRequest setNode(String node) {
        this.node = node;
        return this;
    }

    public GDXFacebookGraphRequest useCurrentAccessToken() {
        useCurrentAccessToken = true;
        return this;
    }

    public GDXFacebookGraphRequest putField(String key, String value) {
        fields.put(key, value);
        return this;
    }
}
