package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.Direction;
import com.fenvabex.match3.core.enums.FenceType;

import java.util.Map;

/**
 * Fence represents a border that exists between two grid cells.
 * Fences with a finite hit count are breakable and are removed
 * once enough hits have been taken.
 */
public class Fence extends Actor {

    private FenceType  fenceType;
    /** Grid coordinate of this fence */
    private int gridX;
    private int gridY;
    /**
     * The two cells that are separated by this fence.
     * cellA is the fence's primary location, cellB is the opposite side.
     * Both are expressed in grid coordinates.
     */
    private GridPoint2 cellA;   // Bottom or left cell
    private GridPoint2 cellB;   // Top or right cell

    private Direction direction;
    private int hits;
    private boolean breakable;
    private BoardState board;

    /**
     * Constructor for 2D fence
     *
     * @param gridX        Grid x
     * @param gridY        Grid y
     * @param fenceType    Fence Type
     * @param gameBoard    Owning board
     */
    public Fence(int gridX, int gridY, FenceType fenceType, GameBoard gameBoard) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.fenceType = fenceType;
        this.board = gameBoard.model;
        this.hits = fenceType.needExplodeTimes;
        this.direction = fenceType.direction;
        // Integer.MAX_VALUE hits marks an unbreakable fence. Any finite count makes it breakable.
        this.breakable = this.hits!= Integer.MAX_VALUE;
        layoutCells();
    }

    /**
     * Calculate and assign the two grid cells separated by this fence,
     * and size the actor; an unknown direction gives a zero size.
     */
    protected void layoutCells() {
        // The defaults are for left and right fences, a 20 x 78 upright bar. Top and bottom fences
        // swap these to 78 x 20.
        float width = 20;
        float height = 78;
        if (this.direction == Direction.top) {
            // cellA is always the lower or left cell and cellB the upper or right cell. Top and
            // right pair this cell with the next one, while bottom and left pair it with the
            // previous one.
            cellA = new GridPoint2(gridX, gridY);
            cellB = new GridPoint2(gridX, gridY + 1);
            width = 78;
            height = 20;
        } else if (this.direction == Direction.bottom) {
            cellA = new GridPoint2(gridX, gridY - 1);
            cellB = new GridPoint2(gridX, gridY);
            width = 78;
            height = 20;
        } else if (this.direction == Direction.left) {
            cellA = new GridPoint2(gridX - 1, gridY);
            cellB = new GridPoint2(gridX, gridY);
        } else if (this.direction == Direction.right) {
            cellA = new GridPoint2(gridX, gridY);
            cellB = new GridPoint2(gridX + 1, gridY);
        } else {
            // Any other direction leaves cellA and cellB null and the actor zero-sized.
            width = 0;
            height = 0;
        }
        this.setWidth(width);
        this.setHeight(height);
        UiUtils.setCenterOrigin(this);
    }

    /**
     * Render this fence using remaining hits.
     */
    @Override
    public void draw(Batch batch, float alpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * alpha);
        TextureRegion region = getFenceRegion();
        if (region != null) {
            batch.draw(region, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(),
                    this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), 0);
        }
    }

    private TextureRegion getFenceRegion() {
        String code = null;
        if (this.direction == Direction.top || this.direction == Direction.bottom) {
            // The image depends on the remaining hits. A finite count outside 1 to 4 finds no
            // image, and draw then skips the fence.
            if (hits == Integer.MAX_VALUE) {
                code = FenceType.T0.imageName;
            } else {
                if (hits == 1) {
                    code = FenceType.T1.imageName;
                } else if (hits == 2) {
                    code = FenceType.T2.imageName;
                } else if (hits == 3) {
                    code = FenceType.T3.imageName;
                } else if (hits == 4) {
                    code = FenceType.T4.imageName;
                }
            }
        } else if (this.direction == Direction.left || this.direction == Direction.right) {
            if (hits == Integer.MAX_VALUE) {
                code = FenceType.L0.imageName;
            } else {
                if (hits == 1) {
                    code = FenceType.L1.imageName;
                } else if (hits == 2) {
                    code = FenceType.L2.imageName;
                } else if (hits == 3) {
                    code = FenceType.L3.imageName;
                } else if (hits == 4) {
                    code = FenceType.L4.imageName;
                }
            }
        }
        return code != null ? UiUtils.getTextureRegion(code) : null;
    }

    /**
     * Process a hit; the fence is removed once no hits remain.
     */
    public void updateFence(Map<String, ?> context) {
        // The hooks run before the decrement, so they see the hit count from before this hit.
        beforeUpdate(context);
        onUpdate(context);
        decrementHits(context);
    }

    protected void onUpdate(Map<String, ?> context) {
        onHitHook();
        onBreakHook();
    }

    protected void decrementHits(Map<String, ?> context) {
        this.hits--;
        // At zero or below, the fence leaves both the stage and the board's cellEffects.
        if (this.hits <= 0) {
            this.remove();
            this.board.cellEffects.remove(this);
        }
    }

    public int getRemainingHits() {
        return hits;
    }

    public GridPoint2 getCellA() {
        return cellA;
    }

    public GridPoint2 getCellB() {
        return cellB;
    }

    public boolean isBreakable() {
        return breakable;
    }

    public FenceType getFenceType() {
        return this.fenceType;
    }

    private void beforeUpdate(Map<String, ?> context) {
    }

    protected void onHitHook() {

    }
    protected void onBreakHook() {

    }
}
