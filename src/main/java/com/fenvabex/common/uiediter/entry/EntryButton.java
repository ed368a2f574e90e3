/*
 * Adds the image, font, colour and padding attributes of a button element to the common fields,
 * all as raw strings with getter and setter pairs.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * An ImageButton element: normalImage is up, pressedImage down, fontName transform, fontSize to
 * shadowColor the four insets and paddingX, paddingY the flips.
 */
public class EntryButton extends EntryBase {
    private String normalImage;
    private String pressedImage;
    /**
     * May stay null; ImageFntActor accepts a null down drawable and then never swaps its image.
     */
    private String disabledImage;
    private String fontName;
    private String fontSize;
    /**
     * The colours here are strings; nothing in this class parses or checks them.
     */
    private String textColor;
    private String outlineColor;
    private String shadowColor;
    private String paddingX;
    private String paddingY;

    public String getNormalImage() { return normalImage; }
    public void setNormalImage(String normalImage) { this.normalImage = normalImage; }

    public String getPressedImage() { return pressedImage; }
    public void setPressedImage(String pressedImage) { this.pressedImage = pressedImage; }

    public void setDisabledImage(String disabledImage) { this.disabledImage = disabledImage; }

    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }

    public String getFontSize() { return fontSize; }
    public void setFontSize(String fontSize) { this.fontSize = fontSize; }

    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }

    public String getOutlineColor() { return outlineColor; }
    public void setOutlineColor(String outlineColor) { this.outlineColor = outlineColor; }

    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String shadowColor) { this.shadowColor = shadowColor; }

    public String getPaddingX() { return paddingX; }
    public void setPaddingX(String paddingX) { this.paddingX = paddingX; }

    public String getPaddingY() { return paddingY; }
    public void setPaddingY(String paddingY) { this.paddingY = paddingY; }
}
