/*
 * Holds game configuration data: a list of level ids and name-keyed maps of animations, frames and
 * skins, each with a plain getter and setter. The nested classes each describe one entry and are
 * filled only through their setters. Nothing here validates, copies or links the entries. The
 * getters return the stored collections themselves, so a change one caller makes is seen by every
 * other holder.
 */
package com.fenvabex.common.config;

import java.util.List;
import java.util.Map;

public class GameConfig {

    /**
     * All four collections stay null until their setters run, so callers must handle null.
     */
    private List<String> levelIds;

    private Map<String, Animation2> animations;

    private Map<String, Frame> frames;

    private Map<String, Skin> skins;

    public List<String> getLevelIds() {
        return levelIds;
    }

    public void setLevelIds(List<String> levelIds) {
        this.levelIds = levelIds;
    }

    public Map<String, Animation2> getAnimations() {
        return animations;
    }

    public void setAnimations(Map<String, Animation2> animations) {
        this.animations = animations;
    }

    public Map<String, Frame> getFrames() {
        return frames;
    }

    public void setFrames(Map<String, Frame> frames) {
        this.frames = frames;
    }

    public Map<String, Skin> getSkins() {
        return skins;
    }

    public void setSkins(Map<String, Skin> skins) {
        this.skins = skins;
    }

    public static class Animation2 {
        private String name;

        private String path;

        /**
         * Unlike the primitive fields, frameCount is a boxed Integer, so it stays null when unset,
         * and unboxing that null throws a NullPointerException.
         */
        private Integer frameCount;

        /**
         * Unset boolean fields read false.
         */
        private boolean loop;

        private boolean flipX;

        private boolean flipY;

        private String event;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Integer getFrameCount() {
            return frameCount;
        }

        public void setFrameCount(Integer frameCount) {
            this.frameCount = frameCount;
        }

        public boolean isLoop() {
            return loop;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public boolean isFlipX() {
            return flipX;
        }

        public void setFlipX(boolean flipX) {
            this.flipX = flipX;
        }

        public boolean isFlipY() {
            return flipY;
        }

        public void setFlipY(boolean flipY) {
            this.flipY = flipY;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }
    }

    public static class Frame {
        private String name;

        private String region;

        /**
         * Duration is a primitive float and reads 0 until setDuration runs.
         */
        private float duration;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public float getDuration() {
            return duration;
        }
    }

    /**
     * Pairs a name with a texture path string; no texture is loaded here.
     */
    public static class Skin {
        private String name;

        private String texturePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTexturePath() {
            return texturePath;
        }

        public void setTexturePath(String texturePath) {
            this.texturePath = texturePath;
        }
    }
}
