/*
 * Stores a button element's attributes as plain strings. These are the image names for its states,
 * the label font, the text and colors for the normal, pressed and disabled states, the paddings,
 * the icon and label offsets, and the sound, haptic, click-scale and tooltip values. Each field
 * has its own setter and most have a getter; nothing is parsed or checked, and unset fields stay
 * null. The class only carries the values, and the button is built and made to behave wherever
 * they are read.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A TextImageButton element (image button with a bitmap-font label); UiEditorActorFactory reads
 * which attribute each field holds.
 */
public class EntryTextImageButton extends EntryBase {
    /**
     * Image names for each button state; each is an independent string, so a missing one reaches
     * the reader as null rather than falling back to another.
     */
    private String imageUp;
    private String imageDown;
    private String imageChecked;
    private String transform;
    private String font;
    private String text;
    private String color;
    /**
     * Pressed and disabled text and color sit beside the normal ones; nothing here copies the
     * normal value into them when they are absent.
     */
    private String pressedText;
    private String pressedColor;
    private String disabledText;
    private String disabledColor;
    /**
     * padding, paddingX and paddingY sit side by side with no precedence between them in this
     * class, so the reader decides which one wins.
     */
    private String padding;
    private String paddingX;
    private String paddingY;
    /**
     * The icon has its own image name and offsets, separate from the label offsets that follow.
     */
    private String iconImage;
    private String iconOffsetX;
    private String iconOffsetY;
    private String labelOffsetX;
    private String labelOffsetY;
    private String soundName;
    private String hapticFeedback;
    /**
     * clickScale is a string, so the reader parses it and must handle null.
     */
    private String clickScale;
    private String tooltip;

    public String getImageUp() { return imageUp; }
    public void setImageUp(String imageUp) { this.imageUp = imageUp; }

    public String getImageDown() { return imageDown; }
    public void setImageDown(String imageDown) { this.imageDown = imageDown; }

    public void setImageChecked(String imageChecked) { this.imageChecked = imageChecked; }

    public String getTransform() { return transform; }
    public void setTransform(String transform) { this.transform = transform; }

    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getPressedText() { return pressedText; }
    public void setPressedText(String pressedText) { this.pressedText = pressedText; }

    public String getPressedColor() { return pressedColor; }
    public void setPressedColor(String pressedColor) { this.pressedColor = pressedColor; }

    public String getDisabledText() { return disabledText; }
    public void setDisabledText(String disabledText) { this.disabledText = disabledText; }

    public String getDisabledColor() { return disabledColor; }
    public void setDisabledColor(String disabledColor) { this.disabledColor = disabledColor; }

    public String getPadding() { return padding; }
    public void setPadding(String padding) { this.padding = padding; }

    public String getPaddingX() { return paddingX; }
    public void setPaddingX(String paddingX) { this.paddingX = paddingX; }

    public String getPaddingY() { return paddingY; }
    public void setPaddingY(String paddingY) { this.paddingY = paddingY; }

    public String getIconImage() { return iconImage; }
    public void setIconImage(String iconImage) { this.iconImage = iconImage; }

    public String getIconOffsetX() { return iconOffsetX; }
    public void setIconOffsetX(String iconOffsetX) { this.iconOffsetX = iconOffsetX; }

    public String getIconOffsetY() { return iconOffsetY; }
    public void setIconOffsetY(String iconOffsetY) { this.iconOffsetY = iconOffsetY; }

    public String getLabelOffsetX() { return labelOffsetX; }
    public void setLabelOffsetX(String labelOffsetX) { this.labelOffsetX = labelOffsetX; }

    public String getLabelOffsetY() { return labelOffsetY; }
    public void setLabelOffsetY(String labelOffsetY) { this.labelOffsetY = labelOffsetY; }

    public String getSoundName() { return soundName; }
    public void setSoundName(String soundName) { this.soundName = soundName; }

    public String getHapticFeedback() { return hapticFeedback; }
    public void setHapticFeedback(String hapticFeedback) { this.hapticFeedback = hapticFeedback; }

    public String getClickScale() { return clickScale; }
    public void setClickScale(String clickScale) { this.clickScale = clickScale; }

    public String getTooltip() { return tooltip; }
    public void setTooltip(String tooltip) { this.tooltip = tooltip; }
}
