/*
 * Stores one label element's attributes as unparsed strings behind getters and setters: font and
 * text, then shadow, outline, glow, spacing, alignment and wrapping. Values are held exactly as
 * given and read back unchanged, and any attribute that was not set stays null. Nothing here
 * combines them, so drawing the effects and choosing their order are up to whoever reads this
 * entry.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A LocalizableLabel element: text holds the string key.
 */
public class EntryShadowLabel extends EntryBase {
    private String font;
    private String text;
    private String color;
    /**
     * The shadow, outline and glow groups are set field by field; nothing checks that a color
     * comes with its offset, width or radius.
     */
    private String shadowColor;
    private String shadowOffsetX;
    private String shadowOffsetY;
    private String outlineColor;
    private String outlineWidth;
    private String glowColor;
    private String glowRadius;
    /**
     * Spacing values are strings, so converting them to numbers and handling null belong to the
     * reader.
     */
    private String letterSpacing;
    private String lineSpacing;
    /**
     * Horizontal and vertical alignment are kept apart, and this class never checks them against
     * any fixed set of values.
     */
    private String alignX;
    private String alignY;
    private String wrapText;

    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String shadowColor) { this.shadowColor = shadowColor; }

    public String getShadowOffsetX() { return shadowOffsetX; }
    public void setShadowOffsetX(String shadowOffsetX) { this.shadowOffsetX = shadowOffsetX; }

    public String getShadowOffsetY() { return shadowOffsetY; }
    public void setShadowOffsetY(String shadowOffsetY) { this.shadowOffsetY = shadowOffsetY; }

    public String getOutlineColor() { return outlineColor; }
    public void setOutlineColor(String outlineColor) { this.outlineColor = outlineColor; }

    public String getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(String outlineWidth) { this.outlineWidth = outlineWidth; }

    public String getGlowColor() { return glowColor; }
    public void setGlowColor(String glowColor) { this.glowColor = glowColor; }

    public String getGlowRadius() { return glowRadius; }
    public void setGlowRadius(String glowRadius) { this.glowRadius = glowRadius; }

    public String getLetterSpacing() { return letterSpacing; }
    public void setLetterSpacing(String letterSpacing) { this.letterSpacing = letterSpacing; }

    public String getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(String lineSpacing) { this.lineSpacing = lineSpacing; }

    public String getAlignX() { return alignX; }
    public void setAlignX(String alignX) { this.alignX = alignX; }

    public String getAlignY() { return alignY; }
    public void setAlignY(String alignY) { this.alignY = alignY; }

    public String getWrapText() { return wrapText; }
    public void setWrapText(String wrapText) { this.wrapText = wrapText; }
}
