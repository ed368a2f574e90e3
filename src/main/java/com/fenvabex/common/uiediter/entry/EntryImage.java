/*
 * Stores one image element's attributes as unparsed strings behind plain getters and setters. Each
 * field is null until its setter runs, and no value is checked or converted here.
 * EntryLocalizableImage extends this class, so everything kept here is kept for that element too.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * An Image element: img is drawable; rotation2, scaleX, scaleY and blendMode hold the left, right,
 * top and bottom nine-patch insets.
 */
public class EntryImage extends EntryBase {
    private String drawable;
    private String color;
    /**
     * The flip flags are strings too, so any true or false meaning is left to the code that reads
     * them.
     */
    private String flipX;
    private String flipY;
    private String rotation2;
    private String scaleX;
    private String scaleY;
    private String blendMode;

    public String getDrawable() { return drawable; }
    public void setDrawable(String drawable) { this.drawable = drawable; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getFlipX() { return flipX; }
    public void setFlipX(String flipX) { this.flipX = flipX; }

    public String getFlipY() { return flipY; }
    public void setFlipY(String flipY) { this.flipY = flipY; }

    public String getRotation2() { return rotation2; }
    public void setRotation2(String rotation2) { this.rotation2 = rotation2; }

    public String getScaleX() { return scaleX; }
    public void setScaleX(String scaleX) { this.scaleX = scaleX; }

    public String getScaleY() { return scaleY; }
    public void setScaleY(String scaleY) { this.scaleY = scaleY; }

    public String getBlendMode() { return blendMode; }
    public void setBlendMode(String blendMode) { this.blendMode = blendMode; }
}
