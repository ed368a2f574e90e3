/*
 * Holds a skeletal animation element's attributes as raw strings: the skin, skeleton and animation
 * names, the loop flag, the JSON scale and the flips. Nothing is parsed here, so the loop flag,
 * the flips and the scale reach the reader as text, and each is null until set.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A SpineAnimation element: animationName is the skeleton, currAnimation the animation played.
 */
public class EntrySpineAnimation extends EntryBase {
    private String skinName;
    private String animationName;
    private String currAnimation;
    /**
     * Loop is kept as text; whoever parses it decides whether it means true or false.
     */
    private String loop;
    private String jsonScale;
    private String flipX;
    private String flipY;

    public String getSkinName() { return skinName; }
    public void setSkinName(String skinName) { this.skinName = skinName; }

    public String getAnimationName() { return animationName; }
    public void setAnimationName(String animationName) { this.animationName = animationName; }

    public String getCurrAnimation() { return currAnimation; }
    public void setCurrAnimation(String currAnimation) { this.currAnimation = currAnimation; }

    public String getLoop() { return loop; }
    public void setLoop(String loop) { this.loop = loop; }

    public String getJsonScale() { return jsonScale; }
    public void setJsonScale(String jsonScale) { this.jsonScale = jsonScale; }

    public String getFlipX() { return flipX; }
    public void setFlipX(String flipX) { this.flipX = flipX; }

    public String getFlipY() { return flipY; }
    public void setFlipY(String flipY) { this.flipY = flipY; }
}
