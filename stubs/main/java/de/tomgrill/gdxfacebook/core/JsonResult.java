package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.JsonValue;

/** Stand-in for gdx-facebook's JsonResult (see GDXFacebookSystem). */
public class JsonResult {
    private final JsonValue jsonValue;

    JsonResult(JsonValue jsonValue) {
        this.jsonValue = jsonValue;
    }

    public JsonValue getJsonValue() {
        return jsonValue;
    }
}
