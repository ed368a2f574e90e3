/*
 * Carries one placed entity: its EntityInfo plus placement values such as speed, sort order,
 * offsets, rotation, image name and layer. EntityActor's second constructor reads the info and the
 * sort order, and instances order ascending by sort order.
 */
package com.fenvabex.build.entity;

public class EntityElement implements Comparable{

    /**
     * Shared description that EntityActor builds the visual from.
     */
    private EntityInfo info;
    private float speed;
    /**
     * order of image
     */
    private int sortOrder;

    /**
     * offset of image
     */
    private int offsetX;
    private int offsetY;

    private int rotation;

    /**
     *  image name
     */
    private String imageName;

    /**
     * layer of image
     */
    private int layer;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public EntityInfo getInfo() {
        return info;
    }

    public void setInfo(EntityInfo info) {
        this.info = info;
    }

    public int compareSortOrder(EntityElement o){
        // Plain subtraction: sort orders 3 and 7 give -4, so the element with the smaller order
        // comes first.
        return this.sortOrder - o.getSortOrder();
    }


    @Override
    public int compareTo(Object o) {
        // Casts without checking, so comparing with any other type throws ClassCastException.
        return compareSortOrder((EntityElement) o);
    }
}
