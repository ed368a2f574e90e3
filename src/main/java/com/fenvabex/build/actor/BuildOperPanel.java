/*
 * Builds the toolbar shown under a selected room item, whose buttons scale or flip the target
 * EntityActor and report back through optional callbacks. Instances come from create(), which
 * loads the layout, binds the views with disabled-state images and then attaches the listeners, in
 * that order because each step reads what the one before it set up. The zoom buttons change the
 * target's scale in steps of 0.1, kept between 0.5 and 1.5, then re-evaluate which buttons are
 * enabled. The sell and store buttons do nothing to the target themselves; they only run onMove
 * and onClose.
 */
package com.fenvabex.build.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.build.entity.EntityElement;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;

public class BuildOperPanel extends BaseActor {

    private PopupViews.EditorToolbar ui = new PopupViews.EditorToolbar();

    EntityActor target;

    EntityElement roomItem;

    EntityInfo buildItem;

    /**
     * Protected so callers go through create(); the item's info is taken from the element here.
     */
    protected BuildOperPanel(EntityActor target, EntityElement roomItem) {
        this.target = target;
        this.roomItem = roomItem;
        this.buildItem = roomItem.getInfo();
    }

    /**
     * Each callback runs after the matching button's own work and is skipped when null.
     */
    Runnable onZoomIn;
    Runnable onZoomOut;
    Runnable onFlip;
    Runnable onMove;
    Runnable onClose;

    protected void loadLayout() {
        UiLayoutCopier.copyLayoutByType(this, "buildOperPanel");
    }

    protected void bindUi() {
        ui.bindViews(this);
        // Gives the button styles their disabled images so the states set by refreshButtons are
        // visible.
        ui.zoomIn.getStyle().imageDisabled = UiUtils.getDrawable("roomCommon/zoomInDisable");
        ui.zoomOut.getStyle().imageDisabled = UiUtils.getDrawable("roomCommon/zoomOutDisable");
        ui.flip.getStyle().imageDisabled = UiUtils.getDrawable("roomCommon/flipDisable");
        refreshButtons();
    }

    /**
     * Enables buttons from the target's current state: at scale 1.5 or above zoom in is off, at
     * 0.5 or below zoom out is off, and flip is off when the target is not scalable.
     */
    protected void refreshButtons() {
        ui.zoomIn.setDisabled(target.getScaleX() >= 1.5f);
        ui.zoomOut.setDisabled(target.getScaleX() <= 0.5f);
        ui.flip.setDisabled(!target.isScalable());
    }

    protected void bindListeners() {

        ui.zoomIn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Clamping keeps the scale in range even at a limit, e.g. 1.45 becomes 1.5 rather
                // than 1.55.
                float scaleToApply = MathUtils.clamp(target.getScaleX() + 0.1f, 0.5f, 1.5f);
                // setScale sets both axes, so the X scale read above stands for the item's uniform
                // size.
                target.setScale(scaleToApply);
                refreshButtons();

                if (onZoomIn != null) {
                    onZoomIn.run();
                }
            }
        });
        ui.zoomOut.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                float scaleToApply = MathUtils.clamp(target.getScaleX() - 0.1f, 0.5f, 1.5f);
                target.setScale(scaleToApply);
                refreshButtons();

                if (onZoomOut != null) {
                    onZoomOut.run();
                }
            }
        });
        ui.flip.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // No refreshButtons call follows, since none of the enabled rules read the flip
                // state.
                target.flip();

                if (onFlip != null) {
                    onFlip.run();
                }
            }
        });
        // The sell button reports through onMove, leaving what happens to the item to the
        // callback's owner.
        ui.sell.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                if (onMove != null) {
                    onMove.run();
                }
            }
        });
        // The store button reports through onClose.
        ui.store.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
    }

    public void setOnZoomIn(Runnable onZoomIn) {
        this.onZoomIn = onZoomIn;
    }

    public void setOnZoomOut(Runnable onZoomOut) {
        this.onZoomOut = onZoomOut;
    }

    public void setOnFlip(Runnable onFlip) {
        this.onFlip = onFlip;
    }

    public void setOnMove(Runnable onMove) {
        this.onMove = onMove;
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    /**
     * Order matters: bindViews needs the copied layout, and the listeners use the views bound in
     * bindUi.
     */
    public static BuildOperPanel create(EntityActor target, EntityElement roomItem) {
        BuildOperPanel bp = new BuildOperPanel(target, roomItem);
        bp.loadLayout();
        bp.bindUi();
        bp.bindListeners();
        return bp;
    }
}
