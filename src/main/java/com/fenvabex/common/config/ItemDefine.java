/*
 * Defines Item, a settable record of one display element's name, title, image, animation, size,
 * rotation, alpha, visibility, font, color and offset. ItemDefine has no members besides this
 * static nested class, so Item objects are created without an outer instance. Every field has a
 * plain getter and setter with no checks or conversions.
 */
package com.fenvabex.common.config;

public class ItemDefine {
    public static class Item {

        private String name;

        private String title;

        private String image;

        private String animation;

        /**
         * Numeric fields default to 0 and visible defaults to false, so an Item built without
         * setAlpha and setVisible has alpha 0 and is not visible.
         */
        private float width;

        private float height;

        private float rotation;

        private float alpha;

        private boolean visible;

        /**
         * The font is a name string; no font is loaded here.
         */
        private String font;

        /**
         * The color is kept as a raw string and is not parsed here.
         */
        private String color;

        private float offsetX;

        private float offsetY;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAnimation() {
            return animation;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }
    }
}
