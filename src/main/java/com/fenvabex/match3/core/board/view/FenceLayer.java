/*
 * Builds a fence actor for each cell that has a value in the level definition's "fences" layer.
 * Each fence is centered on the edge of its cell that the fence type's direction names. The fences
 * become children of a board-sized layer that takes no input, and they are kept in a list that
 * getFences returns.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Fence;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.Direction;
import com.fenvabex.match3.core.enums.FenceType;

import java.util.ArrayList;
import java.util.List;

public class FenceLayer extends BaseActor {

    //region pro
    private GameBoard levelData;

    private BoardState level;

    private List<Fence> fences;
    //endregion

    public FenceLayer(GameBoard context) {
        this.levelData = context;
        this.level = context.model;
        this.setTouchable(Touchable.disabled);
        this.setTransform(false);
        this.setSize(level.width * 78.0F, level.height * 78.0F);

        this.buildFences();
    }

    protected void buildFences() {
        this.fences = new ArrayList<>();

        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                String fenceValue = level.levelDefinition.getLayerValue(x, y, "fences");

                // Only null is skipped; an empty string still reaches createFence.
                if (fenceValue == null) {
                    continue;
                }

                Fence fence = this.createFence(x, y, fenceValue);

                // Edge midpoints at 78 units per cell: cell (2, 3) gives (195, 312) for top, (195,
                // 234) for bottom, (156, 273) for left and (234, 273) for right. Any other
                // direction leaves the fence centered on the layer origin.
                float fx = 0;
                float fy = 0;
                if(fence.getFenceType().direction == Direction.top){
                    fx = (x + 0.5f) * 78.0F;
                    fy = (y + 1) * 78.0F;
                }
                else if(fence.getFenceType().direction == Direction.bottom){
                    fx = (x + 0.5f) * 78.0F;
                    fy = (y + 0) * 78.0F;
                }
                else if(fence.getFenceType().direction == Direction.left){
                    fx = (x + 0) * 78.0F;
                    fy = (y + 0.5f) * 78.0F;
                }
                else if(fence.getFenceType().direction == Direction.right){
                    fx = (x + 1) * 78.0F;
                    fy = (y + 0.5f) * 78.0F;
                }
                fence.setPosition(fx, fy, Align.center);
                this.fences.add(fence);
                this.addActor(fence);
            }
        }
    }

    protected Fence createFence(int x, int y, String data){
        // The raw layer string is resolved to a FenceType, and the fence keeps its cell and the
        // board.
        FenceType type = FenceType.getFenceType(data);
        Fence fence = new Fence(x, y, type, this.levelData);

        return fence;
    }

    public List<Fence> getFences() {
        // Returns the live list, so callers see and change the same fences the layer holds.
        return this.fences;
    }
}
