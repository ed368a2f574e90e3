/*
 * Shows one level goal in the HUD: an icon for the goal's type and the count still remaining, both
 * taken from its PassTarget. Construction copies the "targetItem" layout, binds the views, sets
 * the icon and writes the count. reduceCount adds progress to the target and rewrites the label,
 * and showCheck replaces the count with a check mark.
 */
package com.fenvabex.match3.core.ui.target;

import com.badlogic.gdx.math.Vector2;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.board.LevelHud;
import com.fenvabex.match3.core.entity.PassTarget;

public class TargetItemView extends BaseActor {
    //region pro
    public LevelHud goal;
    public PassTarget item;
    public BoardState level;
    PopupViews.NumTargetPopup ui = new PopupViews.NumTargetPopup();
    //endregion

    //region vars
    protected Vector2 tmpVector = new Vector2();
    //endregion

    public TargetItemView(PassTarget item) {
        this.item = item;
        this.initView();
    }

    protected void initView() {
        // Layout first, then bindViews, then the label: the ui fields are null until the layout
        // exists and is bound.
        this.setupLayout();
        this.setupImage();
        this.refresh();
    }

    protected void setupLayout() {
        UiLayoutCopier.copyLayoutByType(this, "targetItem");
    }

    protected void setupImage() {
        ui.bindViews(this);

        ui.targetImg.setDrawable(ImageFactory.createImage(this.item.getType()).getDrawable());
    }

    public void refresh() {
        this.refreshCount();
    }

    protected void refreshCount() {
        int visibleRequired = this.item.getRemaining();
        ui.numLabel.setText(visibleRequired + "");
    }

    public Vector2 getStagePosition() {
        // Centre of the target icon in stage coordinates; the same tmpVector is returned on every
        // call, so a kept result changes on the next call.
        this.tmpVector.set(ui.targetImg.getWidth() / 2f, ui.targetImg.getHeight() / 2f);
        return ui.targetImg.localToStageCoordinates(this.tmpVector);
    }

    public boolean isCompleted() {
        return this.item.isDone();
    }

    public void setGoal(LevelHud goal) {
        this.goal = goal;
        // The board state comes from the HUD's context.
        this.level = goal.context;
    }

    public void reduceCount(int count) {
        // Progress is added to the target first, so the label then shows the updated remaining
        // count.
        this.item.addProgress(count);
        this.refreshCount();
    }

    public void showCheck() {
        ui.numGroup.setVisible(false);
        ui.ok.setVisible(true);
    }
}
