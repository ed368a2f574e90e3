/*
 * Describes how to build one entity's visual. EntityActor reads type (parsed into UIType, with
 * unknown text becoming Image), texture (the asset name passed to the UI loaders) and scale. The
 * origin, offset, index, label, z offset and enabled values are only stored here, and some of them
 * have setters only.
 */
package com.fenvabex.build.entity;

public class EntityInfo {
    private String name;

    private String type;
    private String texture;
    /**
     * Left unset, this float stays 0, and EntityActor then scales the entity down to nothing.
     */
    private float scale;


    private int originX;
    private int originY;
    private int offsetX;
    private int offsetY;
    private int zOffset;
    private int index;
    private String label;
    /**
     * Package-private, so other classes in this package can read it without the accessor.
     */
    boolean enabled;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setZOffset(int zOffset) {
        this.zOffset = zOffset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
