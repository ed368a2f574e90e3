/*
 * Extends the common element fields with a label element's text, font, colour, layout, shadow,
 * outline, wrapping, gradient and opacity attributes, all as unparsed strings with plain getters
 * and setters.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A FreeFontLabel element: text holds the font name and font the text.
 */
public class EntryBitmapLabel extends EntryBase {
    private String text;
    private String font;
    private String color;
    private String alignment;
    /**
     * Numeric attributes such as lineSpacing, the shadow offsets, outlineWidth, maxWidth and
     * opacity stay text here; a value that is not a number is only caught where it is parsed.
     */
    private String lineSpacing;
    /**
     * FntLabel takes a shadow as a Color plus two float offsets, so these three strings need
     * converting before they can be applied there.
     */
    private String shadowColor;
    private String shadowOffsetX;
    private String shadowOffsetY;
    /**
     * Outline colour and width pair the way the colour and width of FntLabel.setStroke do; a
     * missing width stays null here rather than 0.
     */
    private String outlineColor;
    private String outlineWidth;
    private String maxWidth;
    private String wrapMode;
    private String autoScale;
    private String gradientColor;
    /**
     * Kept apart from the inherited alpha field; nothing in this class combines the two.
     */
    private String opacity;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getAlignment() { return alignment; }
    public void setAlignment(String alignment) { this.alignment = alignment; }

    public String getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(String lineSpacing) { this.lineSpacing = lineSpacing; }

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

    public String getMaxWidth() { return maxWidth; }
    public void setMaxWidth(String maxWidth) { this.maxWidth = maxWidth; }

    public String getWrapMode() { return wrapMode; }
    public void setWrapMode(String wrapMode) { this.wrapMode = wrapMode; }

    public String getAutoScale() { return autoScale; }
    public void setAutoScale(String autoScale) { this.autoScale = autoScale; }

    public String getGradientColor() { return gradientColor; }
    public void setGradientColor(String gradientColor) { this.gradientColor = gradientColor; }

    public String getOpacity() { return opacity; }
    public void setOpacity(String opacity) { this.opacity = opacity; }
}
