/*
 * Plain data for one tutorial step: an animated path, a tip bubble, a mask with an opening, and a
 * grid template of highlighted cells. Any part may be null, and HelpStepActor skips each part that
 * is missing. The nested classes expose only getters, so nothing in them assigns their values.
 */
package com.fenvabex.match3.help;

public class HelpStep {
    // 路径图片及路径点
    private Path path;

    //文字提示
    private Tip tip;

    //遮罩层
    private Cover cover;

    //格子模板, x: 高亮区域
    private String[] grid;

    /**
     * Each string is one row, with the first row at the top; an x marks a highlighted cell.
     */
    public String[] getGrid() {
        return grid;
    }

    public Tip getTip() {
        return tip;
    }

    public Cover getCover() {
        return cover;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Mask settings read by CoverActor. The space fields give the opening in design coordinates,
     * posX and posY place the tip bubble, forceClick false lets a click anywhere dismiss the mask,
     * and an action of showNext chains to the next step.
     */
    public static class Cover {
        private String tipBg;
        private String coverBg;
        private float spaceX;
        private float spaceY;
        private float spaceWidth;
        private float spaceHeight;
        private String text;
        private String font;
        private float posX;
        private float posY;
        private boolean forceClick;
        private String action;

        public String getTipBg() {
            return tipBg;
        }

        public String getCoverBg() {
            return coverBg;
        }

        public float getSpaceX() {
            return spaceX;
        }

        public float getSpaceY() {
            return spaceY;
        }

        public float getSpaceWidth() {
            return spaceWidth;
        }

        public float getSpaceHeight() {
            return spaceHeight;
        }

        public String getText() {
            return text;
        }

        public String getFont() {
            return font;
        }

        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        public boolean isForceClick() {
            return forceClick;
        }

        public String getAction() {
            return action;
        }

        @Override
        public String toString() {
            return "Cover [tipBg=" + tipBg + ", coverBg=" + coverBg + ", spaceX=" + spaceX + ", spaceY=" + spaceY
                    + ", spaceWidth=" + spaceWidth + ", spaceHeight=" + spaceHeight + ", text=" + text + ", font="
                    + font + ", x=" + posX + ", y=" + posY + ", forceClick=" + forceClick + "]";
        }
    }

    /**
     * Tip bubble built by HelpStepActor; it is skipped when its background or text is null or
     * empty.
     */
    public static class Tip {
        private String tipBg;
        private String text;
        private String font;
        private float posX;
        private float posY;

        public String getTipBg() {
            return tipBg;
        }

        public String getText() {
            return text;
        }

        public String getFont() {
            return font;
        }

        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        @Override
        public String toString() {
            return "Tip [tipBg=" + tipBg + ", text=" + text + ", font=" + font + ", x=" + posX + ", y=" + posY
                    + "]";
        }
    }

    /**
     * Path image plus waypoints; HelpStepActor scales each waypoint by 78 per grid unit and
     * animates through them in order.
     */
    public static class Path {
        private String image;
        //每个路径点
        private Position[] points;

        public String getImage() {
            return image;
        }

        public Position[] getPoints() {
            return points;
        }
    }

    /**
     * Integer grid coordinates of one waypoint.
     */
    public static class Position {
        private int posX;
        private int posY;

        public int getPosX() {
            return posX;
        }

        public int getPosY() {
            return posY;
        }

        @Override
        public String toString() {
            return "Pos [posX=" + posX + ", posY=" + posY + "]";
        }
    }
}
