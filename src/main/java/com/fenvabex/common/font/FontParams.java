/*
 * Mutable settings object. Four setters fill the font file, size, color and bold flag; underline,
 * strike-through and stroke have no setters, so they stay false, null and 0.
 */
package com.fenvabex.common.font;

import com.badlogic.gdx.graphics.Color;

/**
 * How FreeListener draws a font. ResourceLoader fills it from freefonts.xml with the setters (text
 * is the ttf file, enabled is bold, size is the font size); FontRenderer reads it with the
 * record-style accessors.
 */
public class FontParams {
    private String fontName = "";
    private int fontSize;
    /**
     * Color defaults to the shared Color.WHITE constant, so changing the returned color in place
     * would change that constant everywhere.
     */
    private Color color = Color.WHITE;
    private boolean bold;
    private boolean underline;
    private boolean strikeThrough;
    private Color strokeColor;
    private float strokeWidth;

    public void setText(String fontName) {
        this.fontName = fontName;
    }

    public void setSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setEnabled(boolean bold) {
        this.bold = bold;
    }

    public String fontName() {
        return fontName;
    }

    public int fontSize() {
        return fontSize;
    }

    public Color color() {
        return color;
    }

    public boolean bold() {
        return bold;
    }

    public boolean underline() {
        return underline;
    }

    public boolean strikeThrough() {
        return strikeThrough;
    }

    public Color strokeColor() {
        return strokeColor;
    }

    public float strokeWidth() {
        return strokeWidth;
    }
}
