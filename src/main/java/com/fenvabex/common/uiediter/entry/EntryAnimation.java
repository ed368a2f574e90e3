/*
 * Adds an animation name and a loop attribute to the common layout element fields, both stored as
 * raw text.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * An Animation element (a frame animation of AnimationManager).
 */
public class EntryAnimation extends EntryBase {
    private String animationName;
    /**
     * Kept as text; nothing here turns it into a boolean.
     */
    private String loop;

    public String getAnimationName() { return animationName; }
    public void setAnimationName(String animationName) { this.animationName = animationName; }

    public String getLoop() { return loop; }
    public void setLoop(String loop) { this.loop = loop; }
}
