/*
 * A third ice variant that keeps all of IceTile's drawing, breaking and neighbour lookup and
 * overrides only updateImages. The override picks from an image set whose names end in 3, using
 * the same per-quadrant rules as IceTile and IceTile2. Edits to those rules need repeating across
 * all three classes.
 */
package com.fenvabex.match3.core;

import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.Direction;

/**
 * Inherits offsets, break delay, explode effect and isBlocked without change.
 */
public class IceTile3 extends IceTile {

    /**
     * Third-set equivalents of IceTile's image names; the inherited blankImage still marks empty
     * quadrants.
     */
    public static String iceImage3 = "element/tileIce3";
    public static String iceOutLTImage3 = "element/tileIceOutLT3";
    public static String iceOutLBImage3 = "element/tileIceOutLB3";
    public static String iceOutRTImage3 = "element/tileIceOutRT3";
    public static String iceOutRBImage3 = "element/tileIceOutRB3";
    public static String iceInLTImage3 = "element/tileIceInLT3";
    public static String iceInLBImage3 = "element/tileIceInLB3";
    public static String iceInRTImage3 = "element/tileIceInRT3";
    public static String iceInRBImage3 = "element/tileIceInRB3";
    public static String iceOutTImage3 = "element/tileIceOutT3";
    public static String iceOutBImage3 = "element/tileIceOutB3";
    public static String iceOutLImage3 = "element/tileIceOutL3";
    public static String iceOutRImage3 = "element/tileIceOutR3";

    /**
     * Pure pass-through to IceTile, so the tile draws nothing until updateImages runs after
     * setTileType.
     */
    public IceTile3(int col, int row, boolean broken, GameBoard board) {
        super(col, row, broken, board);
    }

    /**
     * fullGrid chooses getNeighbor's bounds: true for the whole grid, false for the visible window
     * from minX/minY.
     */
    @Override
    public void updateImages(boolean fullGrid) {
        // Neighbours are re-read on every call, so the result reflects their broken state at that
        // moment.
        IceTile top = getNeighbor(Direction.top, fullGrid);
        IceTile bottom = getNeighbor(Direction.bottom, fullGrid);
        IceTile left = getNeighbor(Direction.left, fullGrid);
        IceTile right = getNeighbor(Direction.right, fullGrid);
        IceTile leftTop = getNeighbor(Direction.leftTop, fullGrid);
        IceTile rightTop = getNeighbor(Direction.rightTop, fullGrid);
        IceTile leftBottom = getNeighbor(Direction.leftBottom, fullGrid);
        IceTile rightBottom = getNeighbor(Direction.rightBottom, fullGrid);

        // Broken tile: each quadrant starts blank and becomes an In image only if all three
        // neighbours facing its corner are intact ice.
        if(broken){
            topLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            topRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);

            // Example: with leftTop broken but left and top intact, the top-left quadrant stays
            // blank.
            if(!isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceInLTImage3), false);

            if(!isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceInRTImage3), false);

            if(!isBlocked(left) && !isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceInLBImage3), false);

            if(!isBlocked(right) && !isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceInRBImage3), false);

        } else {
            // Intact tile: iceImage3 everywhere first. Each chain below then picks the outer
            // corner if the side and vertical neighbours are both blocked, or a side or top/bottom
            // edge if only one is. Otherwise plain ice stays, with the diagonal having no effect;
            // the bottom chains omit the all-intact branch and keep the default.
            topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);
            topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);
            bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);
            // Worked case: a lone intact tile with null or broken neighbours all round gets
            // iceOutLTImage3, iceOutRTImage3, iceOutLBImage3 and iceOutRBImage3 in its four
            // quadrants.
            bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);

            //top left
            if(isBlocked(left) && isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLTImage3), false);
            else if(isBlocked(left) && isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLTImage3), false);
            else if(isBlocked(left) && !isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage3), false);
            else if(!isBlocked(left) && isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage3), false);
            else if(isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage3), false);
            else if(!isBlocked(left) && isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage3), false);
            else if(!isBlocked(left) && !isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);
            else if(!isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);

            //top right
            if(isBlocked(right) && isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRTImage3), false);
            else if(isBlocked(right) && isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRTImage3), false);
            else if(isBlocked(right) && !isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage3), false);
            else if(!isBlocked(right) && isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage3), false);
            else if(isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage3), false);
            else if(!isBlocked(right) && isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage3), false);
            else if(!isBlocked(right) && !isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);
            else if(!isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);

            //bottom left
            if(isBlocked(left) && isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLBImage3), false);
            else if(isBlocked(left) && isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLBImage3), false);
            else if(isBlocked(left) && !isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage3), false);
            else if(!isBlocked(left) && isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage3), false);
            else if(isBlocked(left) && !isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage3), false);
            else if(!isBlocked(left) && isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage3), false);
            else if(!isBlocked(left) && !isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);

            //bottom right
            if(isBlocked(right) && isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRBImage3), false);
            else if(isBlocked(right) && isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRBImage3), false);
            else if(isBlocked(right) && !isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage3), false);
            else if(!isBlocked(right) && isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage3), false);
            else if(isBlocked(right) && !isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage3), false);
            else if(!isBlocked(right) && isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage3), false);
            else if(!isBlocked(right) && !isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage3), false);

        }
    }
}
