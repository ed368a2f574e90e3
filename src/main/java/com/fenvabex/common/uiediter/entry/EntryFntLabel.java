/*
 * Holds the attributes of one bitmap-font label element as raw strings, with one getter and setter
 * pair per attribute. Whatever reads the layout fills it in, and whatever builds the label on
 * screen reads the values back. Nothing is parsed, checked or defaulted here: a scale or color
 * stays exactly as written, and an attribute that was never set reads back as null. Everything
 * shared by all elements comes from EntryBase.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A FntLabel element (bitmap-font label).
 */
public class EntryFntLabel extends EntryBase {
    /**
     * Font name, kept as text; this class never looks the font up.
     */
    private String font;
    private String text;
    private String color;
    /**
     * The two scale fields are independent, so uniform scaling needs both to be set; neither falls
     * back to the other.
     */
    private String fontScaleX;
    private String fontScaleY;
    private String bold;
    private String shadowColor;
    /**
     * The shadow offsets, like every numeric attribute here, are strings, so callers must parse
     * them and handle null when the attribute was absent.
     */
    private String shadowOffsetX;
    private String shadowOffsetY;
    private String shadowOption;
    private String strokeColor;
    private String strokeWidth;
    private String wrap;
    private String labelAlign;
    private String lineAlign;

    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getFontScaleX() { return fontScaleX; }
    public void setFontScaleX(String fontScaleX) { this.fontScaleX = fontScaleX; }

    public String getFontScaleY() { return fontScaleY; }
    public void setFontScaleY(String fontScaleY) { this.fontScaleY = fontScaleY; }

    public String getBold() { return bold; }
    public void setBold(String bold) { this.bold = bold; }

    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String shadowColor) { this.shadowColor = shadowColor; }

    public String getShadowOffsetX() { return shadowOffsetX; }
    public void setShadowOffsetX(String shadowOffsetX) { this.shadowOffsetX = shadowOffsetX; }

    public String getShadowOffsetY() { return shadowOffsetY; }
    public void setShadowOffsetY(String shadowOffsetY) { this.shadowOffsetY = shadowOffsetY; }

    public String getShadowOption() { return shadowOption; }
    public void setShadowOption(String shadowOption) { this.shadowOption = shadowOption; }

    public String getStrokeColor() { return strokeColor; }
    public void setStrokeColor(String strokeColor) { this.strokeColor = strokeColor; }

    public String getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(String strokeWidth) { this.strokeWidth = strokeWidth; }

    public String getWrap() { return wrap; }
    public void setWrap(String wrap) { this.wrap = wrap; }

    public String getLabelAlign() { return labelAlign; }
    public void setLabelAlign(String labelAlign) { this.labelAlign = labelAlign; }

    public String getLineAlign() { return lineAlign; }
    public void setLineAlign(String lineAlign) { this.lineAlign = lineAlign; }
}
