/*
 * A Spine-animated covering that stays centered on a board element and, when exploded, spawns a
 * flying copy of itself, then detaches and removes itself. explode calls prepare and playEffects
 * synchronously, then queues onFinished on the board after getDelay seconds. The flying copy is
 * built during playEffects, before onFinished clears cell, which spawnFlyCovering depends on.
 * prepare and playExplodeAnim are empty hooks for subclasses.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.HashMap;
import java.util.Map;

public class DCovering extends SpineActor {
    public Element cell;

    public GameBoard state;

    public BoardState board;

    public DCovering() {
        super("game/dCovering", 0.8f);
        // Every new instance, including the flying copy, starts on the looping idle animation.
        playAnimation("idle", true);
        UiUtils.setCenterOrigin(this);
    }

    public void setCell(Element cell) {
        this.cell = cell;
        this.state = cell.board;
        this.board = cell.board.model;
    }

    public Map<String, String> getDataMap() {
        Map<String, String> map = new HashMap<>();
        map.put("dCoverings", "p");
        return map;
    }

    //播放消灭效果, 延时后销毁自己
    public void explode(Map<String, ?> params) {
        prepare(params);
        playEffects(params);

        //根据动画时长延时执行onFinished
        state.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                onFinished(params);
            }
        })));
    }

    //绑定在cell上时,居中对齐到cell
    @Override
    protected void updatePosition() {
        super.updatePosition();
        // Skipped for actors with no cell, such as the flying copy, so they keep the position set
        // on them.
        if(cell != null) {
            setX(cell.getX(Align.center));
            setY(cell.getY(Align.center));
        }
    }

    //消灭的动画效果
    protected void playEffects(Map<String, ?> params) {
        playExplodeAnim();
        spawnFlies();
    }

    //动画完毕后删除自身
    protected void onFinished(Map<String, ?> params) {
        if(cell != null) {
            //销毁时,清空cell上绑定的dCovering
            cell.setWall((DCovering) null);
            // Clearing cell stops updatePosition from following the element once the actor is
            // removed.
            cell = null;
        }
        remove();
    }

    protected void spawnFlies() {
        spawnFlyCovering();
    }

    private void spawnFlyCovering() {
        Vector2 pos = state.toStageCoords(cell.getGridX(), cell.getGridY());
        DCovering fly = new DCovering();
        fly.playAnimation("flyStart", false);
        fly.playOnTrackWithMix(0, "fly", true, 0);
        // 39 is half of the 78-unit element size, so the copy starts horizontally centered on the
        // cell and 78 units above the cell's stage coordinates.
        fly.setPosition(pos.x + 39f, pos.y + 78f);
        state.getStage().addActor(fly);
        board.overlayActors.add(fly);
    }

    //子类覆盖
    protected void prepare(Map<String, ?> params) {
    }

    //返回Covering消灭动画的时长
    protected float getDelay() {
        return 0.3f;
    }

    //Covering消灭时的动画效果,子类覆盖
    protected void playExplodeAnim() {
    }
}
