/*
 * A second ice variant that draws, breaks and finds neighbours exactly as IceTile does and
 * overrides only updateImages. That override chooses from its own image set, whose names end in 2,
 * following the same quadrant rules as the base class. Changes to those rules have to be made here
 * as well as in IceTile and IceTile3.
 */
package com.fenvabex.match3.core;

import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.Direction;

/**
 * Offsets, break delay, explode effect and isBlocked are inherited unchanged.
 */
public class IceTile2 extends IceTile {

    /**
     * Counterparts of IceTile's image names; blank quadrants still use the inherited blankImage.
     */
    public static String iceImage2 = "element/tileIce2";
    public static String iceOutLTImage2 = "element/tileIceOutLT2";
    public static String iceOutLBImage2 = "element/tileIceOutLB2";
    public static String iceOutRTImage2 = "element/tileIceOutRT2";
    public static String iceOutRBImage2 = "element/tileIceOutRB2";
    public static String iceInLTImage2 = "element/tileIceInLT2";
    public static String iceInLBImage2 = "element/tileIceInLB2";
    public static String iceInRTImage2 = "element/tileIceInRT2";
    public static String iceInRBImage2 = "element/tileIceInRB2";
    public static String iceOutTImage2 = "element/tileIceOutT2";
    public static String iceOutBImage2 = "element/tileIceOutB2";
    public static String iceOutLImage2 = "element/tileIceOutL2";
    public static String iceOutRImage2 = "element/tileIceOutR2";

    /**
     * Defers entirely to IceTile, so the frames start blank and setTileType is still needed before
     * updateImages.
     */
    public IceTile2(int col, int row, boolean broken, GameBoard board) {
        super(col, row, broken, board);
    }

    /**
     * fullGrid has the meaning of allTiles in IceTile: true bounds lookups by the whole grid,
     * false by the visible window.
     */
    @Override
    public void updateImages(boolean fullGrid) {
        // Each neighbour that is null or broken counts as blocked through the inherited isBlocked,
        // whatever its class.
        IceTile top = getNeighbor(Direction.top, fullGrid);
        IceTile bottom = getNeighbor(Direction.bottom, fullGrid);
        IceTile left = getNeighbor(Direction.left, fullGrid);
        IceTile right = getNeighbor(Direction.right, fullGrid);
        IceTile leftTop = getNeighbor(Direction.leftTop, fullGrid);
        IceTile rightTop = getNeighbor(Direction.rightTop, fullGrid);
        IceTile leftBottom = getNeighbor(Direction.leftBottom, fullGrid);
        IceTile rightBottom = getNeighbor(Direction.rightBottom, fullGrid);

        // Broken tile: all quadrants go blank first, and a quadrant gets an In image only when the
        // side, vertical and diagonal neighbours toward its corner are all intact.
        if(broken){
            topLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            topRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);

            // Example: in the top row of the checked area top is null, so neither top quadrant can
            // get an In image.
            if(!isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceInLTImage2), false);

            if(!isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceInRTImage2), false);

            if(!isBlocked(left) && !isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceInLBImage2), false);

            if(!isBlocked(right) && !isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceInRBImage2), false);

        } else {
            // Intact tile: plain iceImage2 by default. Each chain below gives the outer corner
            // when both the side and vertical neighbours are blocked, and an edge image when
            // exactly one of them is. Otherwise the quadrant stays plain, and the diagonal never
            // alters the choice; the bottom chains rely on the default for the all-intact case.
            topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);
            topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);
            bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);
            // Worked case: with a broken tile to the right and intact ice above and below, both
            // right-hand quadrants become iceOutRImage2 whatever the diagonals hold.
            bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);

            //top left
            if(isBlocked(left) && isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLTImage2), false);
            else if(isBlocked(left) && isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLTImage2), false);
            else if(isBlocked(left) && !isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage2), false);
            else if(!isBlocked(left) && isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage2), false);
            else if(isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage2), false);
            else if(!isBlocked(left) && isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage2), false);
            else if(!isBlocked(left) && !isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);
            else if(!isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);

            //top right
            if(isBlocked(right) && isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRTImage2), false);
            else if(isBlocked(right) && isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRTImage2), false);
            else if(isBlocked(right) && !isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage2), false);
            else if(!isBlocked(right) && isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage2), false);
            else if(isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage2), false);
            else if(!isBlocked(right) && isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage2), false);
            else if(!isBlocked(right) && !isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);
            else if(!isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);

            //bottom left
            if(isBlocked(left) && isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLBImage2), false);
            else if(isBlocked(left) && isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLBImage2), false);
            else if(isBlocked(left) && !isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage2), false);
            else if(!isBlocked(left) && isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage2), false);
            else if(isBlocked(left) && !isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage2), false);
            else if(!isBlocked(left) && isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage2), false);
            else if(!isBlocked(left) && !isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);

            //bottom right
            if(isBlocked(right) && isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRBImage2), false);
            else if(isBlocked(right) && isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRBImage2), false);
            else if(isBlocked(right) && !isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage2), false);
            else if(!isBlocked(right) && isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage2), false);
            else if(isBlocked(right) && !isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage2), false);
            else if(!isBlocked(right) && isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage2), false);
            else if(!isBlocked(right) && !isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage2), false);

        }
    }
}
