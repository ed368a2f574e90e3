/*
 * Animates count item actors from a start point to a target point. fly spawns every item at the
 * start on this actor's stage, waits startDelay, then sends them off one after another. Each
 * arrival plays a sound, notifies the listener with its index and removes the item. When the
 * last-scheduled item lands, the effect removes itself and runs onFinished. Positions must be set
 * and the effect added to a stage before fly is called.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞行效果基类，封装生成、起点定位、飞行动画、到达回调、结束回调的通用逻辑。
 * 子类只需实现 {@link #createItem()} 返回要飞行的 Actor。
 */
public abstract class FlyEffectBase extends Actor {
    int count;
    Vector2 startPosition;
    Vector2 targetPosition;
    /**
     * Times are in seconds. With the defaults, item i leaves 0.3 + 0.2*i s after fly and lands 0.6
     * s later, so three items finish at 0.3 + 0.4 + 0.6 = 1.3 s.
     */
    float flyDuration = 0.6f;
    float stagger = 0.2f;
    float startDelay = 0.3f;
    ArrivalListener arrivalListener;
    Runnable onFinished;

    public FlyEffectBase(int count) {
        this.count = count;
    }

    public FlyEffectBase setStartPosition(Vector2 pos) {
        this.startPosition = pos;
        return this;
    }

    public FlyEffectBase setTargetPosition(Vector2 pos) {
        this.targetPosition = pos;
        return this;
    }

    public FlyEffectBase setArrivalListener(ArrivalListener listener) {
        this.arrivalListener = listener;
        return this;
    }

    public FlyEffectBase setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }

    public FlyEffectBase setFlyDuration(float duration) {
        this.flyDuration = duration;
        return this;
    }

    public FlyEffectBase setStagger(float stagger) {
        this.stagger = stagger;
        return this;
    }

    /**
     * 子类实现：返回要飞行的 Actor。
     */
    protected abstract Actor createItem();

    /**
     * 启动飞行动画。
     */
    public void fly() {
        // Items are created immediately, so they sit at the start point for the whole startDelay.
        final List<Actor> items = spawnItems();
        this.addAction(Actions.sequence(
                Actions.delay(startDelay),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for(int i = 0; i < count; i++) {
                            final int index = i;
                            // Items fly in reverse creation order, so the last one spawned, which
                            // is drawn on top, leaves first.
                            final Actor item = items.get(count - 1 - i);
                            // targetPosition is read when the delay ends, not when fly is called.
                            MoveToAction flyAction = Actions.moveToAligned(
                                    targetPosition.x, targetPosition.y, 
                                    Align.center, flyDuration);
                            flyAction.setInterpolation(Interpolation.exp5);
                            item.addAction(Actions.sequence(
                                    Actions.delay(index * stagger),
                                    flyAction,
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.playSound("sound.coin");
                                            if(arrivalListener != null) {
                                                arrivalListener.onArrive(index);
                                            }
                                            item.remove();
                                            // Completion is keyed on the highest index, which has
                                            // the longest delay and so lands last. With count 0
                                            // nothing is scheduled, and the effect neither removes
                                            // itself nor calls onFinished.
                                            if(index == count - 1) {
                                                FlyEffectBase.this.remove();
                                                if(onFinished != null) {
                                                    onFinished.run();
                                                }
                                            }
                                        }
                                    })
                            ));
                        }
                    }
                })
        ));
    }

    private List<Actor> spawnItems() {
        List<Actor> items = new ArrayList<Actor>();
        for(int i = 0; i < count; i++) {
            Actor item = createItem();
            UiUtils.setCenterOrigin(item);
            item.setPosition(startPosition.x, startPosition.y, Align.center);
            // Items are added to the stage root, so startPosition and targetPosition are stage
            // coordinates.
            this.getStage().addActor(item);
            items.add(item);
        }
        return items;
    }

    public interface ArrivalListener {
        /**
         * index is the item's schedule position, 0 for the first arrival.
         */
        void onArrive(int index);
    }
}
