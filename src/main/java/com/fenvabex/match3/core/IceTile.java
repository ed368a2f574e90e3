/*
 * Renders one 78-by-78 ice cell of a GameBoard as four 39-by-39 quadrant images and handles
 * breaking it. updateImages looks up the eight neighbouring ice tiles through getNeighbor and
 * treats missing or broken ones as blocked via isBlocked. From that it picks an image for each
 * quadrant: intact ice gets outer edges, broken ice gets inner corners. draw then paints the
 * non-blank quadrants and pushes them outward by the offsets once the tile is broken. shatter
 * plays the explode effect at once; 0.2 seconds later an action on the board sets broken and
 * notifies board.tilesLayer and board.inputHandler. The frames hold only blank images until
 * updateImages runs, and tileType must be set before that so neighbour lookups target the right
 * layer.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.Direction;
import com.fenvabex.match3.core.enums.ElementType;

/**
 * IceTile2 and IceTile3 extend this class and replace only updateImages with their own image sets,
 * so drawing, breaking and neighbour lookup for all three live here.
 */
public class IceTile extends Actor {

    /**
     * Quadrants given this image are flagged blank, and draw skips them, so the image itself is
     * never painted.
     */
    public static String blankImage = ElementType.blank.imageName;
    /**
     * Names passed to UiUtils.getTextureRegion. updateImages uses the In names only for broken
     * tiles and the remaining names only for intact ones.
     */
    public static String iceImage = "element/tileIce1";
    public static String iceOutLTImage = "element/tileIceOutLT1";
    public static String iceOutLBImage = "element/tileIceOutLB1";
    public static String iceOutRTImage = "element/tileIceOutRT1";
    public static String iceOutRBImage = "element/tileIceOutRB1";
    public static String iceInLTImage = "element/tileIceInLT1";
    public static String iceInLBImage = "element/tileIceInLB1";
    public static String iceInRTImage = "element/tileIceInRT1";
    public static String iceInRBImage = "element/tileIceInRB1";
    public static String iceOutTImage = "element/tileIceOutT1";
    public static String iceOutBImage = "element/tileIceOutB1";
    public static String iceOutLImage = "element/tileIceOutL1";
    public static String iceOutRImage = "element/tileIceOutR1";

    /**
     * One quadrant's image plus a blank flag; draw tests the flag rather than the region, so a
     * blank frame costs no draw call.
     */
    public static class TileFrame {
        public TextureRegion region;
        public boolean blank;

        public TileFrame(TextureRegion region, boolean blank) {
            this.region = region;
            this.blank = blank;
        }
    }

    /**
     * Grid coordinates used by getNeighbor; row grows upward, since the top neighbour is row + 1.
     * The constructor sets the pixel position from them only once, so changing them later does not
     * move the actor.
     */
    protected int col;
    protected int row;
    /**
     * Each quadrant frame is replaced with a new object by resetFrames and updateImages, never
     * changed in place.
     */
    TileFrame topLeftFrame;
    TileFrame topRightFrame;
    TileFrame bottomLeftFrame;
    TileFrame bottomRightFrame;
    /**
     * Pixels each quadrant moves away from the cell when broken. With 8, the top-left quadrant of
     * the tile at col 2, row 1 is drawn at (148, 125) instead of (156, 117).
     */
    public float offsetX = 8;
    public float offsetY = 8;
    /**
     * Neighbours read this through isBlocked, so flipping it changes their images only the next
     * time their own updateImages runs.
     */
    protected boolean broken;

    public GameBoard board;
    /**
     * Board model that getNeighbor queries for bounds and tiles; it is captured once from
     * board.model in the constructor.
     */
    BoardState grid;
    /**
     * Layer key passed to getElementInLayer; the constructor leaves it unset, so setTileType must
     * run before getNeighbor or updateImages.
     */
    protected String tileType;

    /**
     * board must be non-null because its model is read straight away.
     */
    public IceTile(int col, int row, boolean broken, GameBoard board) {
        setCol(col);
        setRow(row);
        this.broken = broken;

        this.board = board;
        this.grid = board.model;

        // 78 is twice the 39-pixel quadrant size, so the four quadrants in draw exactly cover the
        // cell while intact.
        setWidth(78f);
        setHeight(78f);

        UiUtils.setCenterOrigin(this);

        // Pixel position is grid position times cell size, e.g. col 3, row 2 sits at (234, 156).
        setX(col * 78f);
        setY(row * 78f);

        // A new tile therefore draws nothing until updateImages assigns real images.
        resetFrames();
    }

    /**
     * Replaces all four quadrants with blank frames, which draw skips.
     */
    protected void resetFrames() {
        topLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
        topRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
        bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
        bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
    }

    /**
     * Tints the batch with the actor colour times parentAlpha so colour and fade on the tile or
     * its parents apply, then draws each non-blank quadrant unscaled and unrotated; the tint stays
     * set on the batch afterwards.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Intact layout: bottom-left at (x, y), bottom-right at (x + 39, y), top-left at (x, y +
        // 39), top-right at (x + 39, y + 39).
        if(!broken){
            if(topLeftFrame != null && !topLeftFrame.blank) {
                batch.draw(topLeftFrame.region, getX(), getY() + 39f, 0, 0, 39f, 39f, 1f, 1f, 0);
            }
            if(topRightFrame != null && !topRightFrame.blank) {
                batch.draw(topRightFrame.region, getX() + 39f, getY() + 39f, 0, 0, 39f, 39f, 1f, 1f, 0);
            }
            if(bottomLeftFrame != null && !bottomLeftFrame.blank) {
                batch.draw(bottomLeftFrame.region, getX(), getY(), 0, 0, 39f, 39f, 1f, 1f, 0);
            }
            if(bottomRightFrame != null && !bottomRightFrame.blank) {
                batch.draw(bottomRightFrame.region, getX() + 39f, getY(), 0, 0, 39f, 39f, 1f, 1f, 0);
            }
        } else {
            // Broken layout: left quadrants shift by minus getOffsetX, right ones by plus, top
            // ones up and bottom ones down by getOffsetY, so each overlaps the neighbouring cells
            // by the offset.
            if(topLeftFrame != null && !topLeftFrame.blank) {
                batch.draw(topLeftFrame.region, getX() - getOffsetX(), getY() + 39f + getOffsetY(), 0, 0, 39f, 39f, 1f, 1f, 0);
            }
            if(topRightFrame != null && !topRightFrame.blank) {
                batch.draw(topRightFrame.region, getX() + 39f + getOffsetX(), getY() + 39f + getOffsetY(), 0, 0, 39f, 39f, 1f, 1f, 0);
            }
            if(bottomLeftFrame != null && !bottomLeftFrame.blank) {
                batch.draw(bottomLeftFrame.region, getX() - getOffsetX(), getY() - getOffsetY(), 0, 0, 39f, 39f, 1f, 1f, 0);
            }
            if(bottomRightFrame != null && !bottomRightFrame.blank) {
                batch.draw(bottomRightFrame.region, getX() + 39f + getOffsetX(), getY() - getOffsetY(), 0, 0, 39f, 39f, 1f, 1f, 0);
            }
        }
    }

    /**
     * The effect starts now, but broken flips only after getBreakDelay; until then isBroken() is
     * false and neighbours still count this tile as intact.
     */
    public void shatter() {
        prepareBreak();
        onBreak();

        // The delayed action is queued on board rather than on this actor, so it advances as the
        // board acts.
        board.addAction(Actions.delay(getBreakDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                markBroken();
            }
        })));
    }

    /**
     * onBeforeBreak runs before the effect; subclasses can override either step.
     */
    protected void onBreak() {
        onBeforeBreak();
        playExplodeEffect();
    }

    /**
     * The flag is set before applyWindow and onEvent so both already see this tile as broken.
     */
    protected void markBroken() {
        broken = true;
        board.tilesLayer.applyWindow();
        board.inputHandler.onEvent(this);
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * draw reads the offsets through these getters rather than the fields, so a subclass can
     * override them.
     */
    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    protected void playExplodeEffect() {
        showEffect("tileExplode");
    }

    /**
     * Spawns a new AnimatedActor at the tile centre in stage coordinates and adds it to the stage
     * itself, so it is not a child of this tile or its parent. The tile must be on a stage, since
     * getStage() is null otherwise.
     */
    public void showEffect(String effectName) {
        // The local centre (39, 39) is converted through every parent transform.
        Vector2 position = localToStageCoordinates(new Vector2(getWidth() / 2f, getHeight() / 2f));
        AnimatedActor effect = new AnimatedActor(new ParticlePoolManager.AnimationSource(effectName));
        effect.setPosition(position.x, position.y);
        getStage().addActor(effect);
    }

    /**
     * Empty hook that onBreak calls before the effect.
     */
    protected void onBeforeBreak() {

    }

    /**
     * allTiles selects getNeighbor's bounds: the whole grid when true, minX/minY up to
     * visibleWidth/visibleHeight when false. Results reflect neighbour state at call time, so the
     * call must be repeated after any neighbour breaks.
     */
    public void updateImages(boolean allTiles) {
        IceTile top = getNeighbor(Direction.top, allTiles);
        IceTile bottom = getNeighbor(Direction.bottom, allTiles);
        IceTile left = getNeighbor(Direction.left, allTiles);
        IceTile right = getNeighbor(Direction.right, allTiles);
        IceTile leftTop = getNeighbor(Direction.leftTop, allTiles);
        IceTile rightTop = getNeighbor(Direction.rightTop, allTiles);
        IceTile leftBottom = getNeighbor(Direction.leftBottom, allTiles);
        IceTile rightBottom = getNeighbor(Direction.rightBottom, allTiles);

        // Broken tile: every quadrant is blank unless its side, vertical and diagonal neighbours
        // toward that corner are all intact ice.
        if(broken){
            topLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            topRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);
            bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(blankImage), true);

            // Example: left, top and leftTop all intact gives iceInLTImage top-left; if any of
            // them is broken or off the checked area, that quadrant stays blank.
            if(!isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceInLTImage), false);

            if(!isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceInRTImage), false);

            if(!isBlocked(left) && !isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceInLBImage), false);

            if(!isBlocked(right) && !isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceInRBImage), false);

        } else {
            // Intact tile: each quadrant starts as plain ice, then its chain below checks the side
            // and vertical neighbours toward that corner. Both blocked gives the outer corner
            // image; only the side blocked gives iceOutLImage or iceOutRImage; only the vertical
            // blocked gives iceOutTImage or iceOutBImage; neither gives plain ice. The diagonal
            // never changes the outcome, and the bottom chains skip the all-intact branch because
            // plain ice is already the default.
            topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);
            topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);
            bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);
            // Worked case for the chains below: a tile at the left edge with intact ice above has
            // left null, so it is blocked, and top unblocked, so its top-left quadrant becomes
            // iceOutLImage.
            bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);

            //top left
            if(isBlocked(left) && isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLTImage), false);
            else if(isBlocked(left) && isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLTImage), false);
            else if(isBlocked(left) && !isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage), false);
            else if(!isBlocked(left) && isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage), false);
            else if(isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage), false);
            else if(!isBlocked(left) && isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage), false);
            else if(!isBlocked(left) && !isBlocked(top) && isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);
            else if(!isBlocked(left) && !isBlocked(top) && !isBlocked(leftTop))
                topLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);

            //top right
            if(isBlocked(right) && isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRTImage), false);
            else if(isBlocked(right) && isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRTImage), false);
            else if(isBlocked(right) && !isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage), false);
            else if(!isBlocked(right) && isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage), false);
            else if(isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage), false);
            else if(!isBlocked(right) && isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutTImage), false);
            else if(!isBlocked(right) && !isBlocked(top) && isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);
            else if(!isBlocked(right) && !isBlocked(top) && !isBlocked(rightTop))
                topRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);

            //bottom left
            if(isBlocked(left) && isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLBImage), false);
            else if(isBlocked(left) && isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLBImage), false);
            else if(isBlocked(left) && !isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage), false);
            else if(!isBlocked(left) && isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage), false);
            else if(isBlocked(left) && !isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutLImage), false);
            else if(!isBlocked(left) && isBlocked(bottom) && !isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage), false);
            else if(!isBlocked(left) && !isBlocked(bottom) && isBlocked(leftBottom))
                bottomLeftFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);

            //bottom right
            if(isBlocked(right) && isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRBImage), false);
            else if(isBlocked(right) && isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRBImage), false);
            else if(isBlocked(right) && !isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage), false);
            else if(!isBlocked(right) && isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage), false);
            else if(isBlocked(right) && !isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutRImage), false);
            else if(!isBlocked(right) && isBlocked(bottom) && !isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceOutBImage), false);
            else if(!isBlocked(right) && !isBlocked(bottom) && isBlocked(rightBottom))
                bottomRightFrame = new TileFrame(UiUtils.getTextureRegion(iceImage), false);

        }
    }

    /**
     * Null counts as blocked, so cells beyond the chosen bounds and any null returned by the
     * lookup look the same as broken ice.
     */
    public boolean isBlocked(IceTile neighbor) {
        if(neighbor == null)
            return true;
        else
            return neighbor.broken;
    }

    public boolean isBroken() {
        return broken;
    }

    public void setTileType(String tileType) {
        this.tileType = tileType;
    }

    /**
     * Returns the tile in layer tileType next to this one in direction d, or null when that cell
     * is outside the bounds chosen by allTiles. Start bounds are inclusive and end bounds
     * exclusive, so with allTiles true and width 9, the tile at col 8 has no right neighbour.
     * Directions other than the eight handled return null.
     */
    public IceTile getNeighbor(Direction d, boolean allTiles) {
        IceTile res = null;

        // In window mode, visibleWidth and visibleHeight act as exclusive end bounds exactly as
        // width and height do.
        int startX = allTiles ? 0 : grid.minX;
        int endX = allTiles ? grid.width : grid.visibleWidth;
        int startY = allTiles ? 0 : grid.minY;
        int endY = allTiles ? grid.height : grid.visibleHeight;

        if(d == Direction.top) {
            // Top is row + 1, matching the y-up placement set in the constructor.
            if(getRow() < endY - 1)
                res = grid.getElementInLayer(getCol(), getRow() + 1, tileType);
        } else if(d == Direction.bottom) {
            if(getRow() > startY)
                res = grid.getElementInLayer(getCol(), getRow() - 1, tileType);
        } else if(d == Direction.left) {
            if(getCol() > startX)
                res = grid.getElementInLayer(getCol() - 1, getRow(), tileType);
        } else if(d == Direction.right) {
            if(getCol() < endX - 1)
                res = grid.getElementInLayer(getCol() + 1, getRow(), tileType);
        } else if(d == Direction.leftTop) {
            // Diagonals need both axis checks to pass, so a tile in the bottom-left corner of the
            // area gets null for three of its four diagonals.
            if(getCol() > startX && getRow() < endY - 1)
                res = grid.getElementInLayer(getCol() - 1, getRow() + 1, tileType);
        } else if(d == Direction.rightTop) {
            if(getCol() < endX - 1 && getRow() < endY - 1)
                res = grid.getElementInLayer(getCol() + 1, getRow() + 1, tileType);
        } else if(d == Direction.leftBottom) {
            if(getCol() > startX && getRow() > startY)
                res = grid.getElementInLayer(getCol() - 1, getRow() - 1, tileType);
        } else if(d == Direction.rightBottom) {
            if(getCol() < endX - 1 && getRow() > startY)
                res = grid.getElementInLayer(getCol() + 1, getRow() - 1, tileType);
        }

        return res;
    }

    /**
     * Empty step run at the start of shatter, before the break hooks.
     */
    private void prepareBreak() {

    }

    /**
     * Seconds between the effect starting and markBroken, fixed at 0.2.
     */
    private float getBreakDelay() {
        float res = 0.2f;
        return res;
    }
}
