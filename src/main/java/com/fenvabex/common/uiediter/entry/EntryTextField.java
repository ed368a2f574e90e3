/*
 * Holds one element's attributes as strings, each with its own field and accessors, in the same
 * unparsed form as the other entry classes. Sizes, offsets, limits and colors are all stored as
 * text and read back unchanged, and an attribute that was never set reads back as null. No field
 * depends on another here, so combinations such as a maximum width smaller than the width pass
 * through as given.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A FreeFontImageButton element (image button with a free-font label); UiEditorActorFactory reads
 * which attribute each field holds.
 */
public class EntryTextField extends EntryBase {
    private String text;
    private String font;
    private String anchor;
    /**
     * Width, height and maxWidth are separate strings; nothing here clamps one by another or turns
     * them into numbers.
     */
    private String width;
    private String height;
    private String maxWidth;
    /**
     * The offsets move nothing themselves; they are only stored for the reader to apply.
     */
    private String offsetX;
    private String offsetY;
    private String align;
    private String wrap;
    /**
     * Wrap and multiline are independent flags, so both, one or neither may be set.
     */
    private String multiline;
    private String placeholder;
    /**
     * maxLength is text as well, so a reader must parse it and decide what a missing or
     * non-numeric value means.
     */
    private String maxLength;
    /**
     * The input type, keyboard, return key, auto-correct and capitalization fields are free text,
     * with no fixed list of accepted values here.
     */
    private String inputType;
    private String hint;
    private String keyboard;
    private String returnKey;
    private String autoCorrect;
    private String capitalization;
    /**
     * Border width and corner radius, like the colors, are parsed by the reader; a null means the
     * attribute was absent.
     */
    private String textColor;
    private String borderColor;
    private String borderWidth;
    private String cornerRadius;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }

    public void setAnchor(String anchor) { this.anchor = anchor; }

    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }

    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }

    public String getMaxWidth() { return maxWidth; }
    public void setMaxWidth(String maxWidth) { this.maxWidth = maxWidth; }

    public String getOffsetX() { return offsetX; }
    public void setOffsetX(String offsetX) { this.offsetX = offsetX; }

    public String getOffsetY() { return offsetY; }
    public void setOffsetY(String offsetY) { this.offsetY = offsetY; }

    public String getAlign() { return align; }
    public void setAlign(String align) { this.align = align; }

    public String getWrap() { return wrap; }
    public void setWrap(String wrap) { this.wrap = wrap; }

    public String getMultiline() { return multiline; }
    public void setMultiline(String multiline) { this.multiline = multiline; }

    public String getPlaceholder() { return placeholder; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }

    public String getMaxLength() { return maxLength; }
    public void setMaxLength(String maxLength) { this.maxLength = maxLength; }

    public String getInputType() { return inputType; }
    public void setInputType(String inputType) { this.inputType = inputType; }

    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }

    public String getKeyboard() { return keyboard; }
    public void setKeyboard(String keyboard) { this.keyboard = keyboard; }

    public String getReturnKey() { return returnKey; }
    public void setReturnKey(String returnKey) { this.returnKey = returnKey; }

    public String getAutoCorrect() { return autoCorrect; }
    public void setAutoCorrect(String autoCorrect) { this.autoCorrect = autoCorrect; }

    public String getCapitalization() { return capitalization; }
    public void setCapitalization(String capitalization) { this.capitalization = capitalization; }

    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }

    public String getBorderColor() { return borderColor; }
    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }

    public String getBorderWidth() { return borderWidth; }
    public void setBorderWidth(String borderWidth) { this.borderWidth = borderWidth; }

    public String getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(String cornerRadius) { this.cornerRadius = cornerRadius; }
}
