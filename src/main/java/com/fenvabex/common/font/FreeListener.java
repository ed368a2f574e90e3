/*
 * Single-method callback. FontAsset disposes of the returned pixmap once it has been packed.
 */
package com.fenvabex.common.font;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Renders a text with the platform's own fonts. FontAsset asks it for one glyph at a time.
 */
public interface FreeListener {
    Pixmap renderText(String text, FontParams params);
}
