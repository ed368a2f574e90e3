/*
 * Base for the top bar counter widgets: it copies a layout, looks up the shared "numLabel", "img"
 * and "add" actors, and sends add-button clicks to an optional clickAction and then the subclass's
 * onItemClick. The constructor fixes the order bindUi, findViews, computeOffset, refreshValue,
 * initClickListener. Because of this, subclass overrides run before the subclass's own field
 * initializers, and findViews depends on bindUi having created the actors. Subclasses override
 * refreshValue and applyValue to read and write their stored value.
 */
package com.fenvabex.match3.core.hud.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;

public abstract class TopBarItem extends BaseActor {
    protected int count;
    protected Vector2 offset;
    protected Label countLabel;
    protected Actor icon;
    protected Actor addButton;
    protected Runnable clickAction;
    protected Runnable completeAction;
    protected boolean showAdd = false;

    public TopBarItem(boolean showAdd) {
        super();
        this.showAdd = showAdd;
        bindUi();
        findViews();
        computeOffset();
        refreshValue();
        initClickListener();
    }
    public TopBarItem() {
        this(false); // 默认不显示
    }
    protected void findViews() {
        countLabel = (Label) findActor("numLabel");
        icon = findActor("img");
        addButton = findActor("add");
        addButton.setVisible(showAdd);
    }
    protected abstract void bindUi();

    private void initClickListener() {
        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (clickAction != null) {
                    clickAction.run();
                }
                // Clicks are taken only on the add actor, not the whole item, and clickAction
                // always runs before onItemClick.
                TopBarItem.this.onItemClick();
                super.clicked(event, x, y);
            }
        });
    }
    public void refreshValue() {
    }

    public void applyValue(int diff) {
    }

    public void onItemClick() {

    }

    //进场动画
    public void fadeIn() {
        refreshValue();
        // Color.CLEAR makes the item fully transparent; after a 0.5 s delay alpha rises to 1 over
        // 0.2 s.
        setColor(Color.CLEAR);  // 透明
        addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.alpha(1f, .2f, Interpolation.pow2Out)
        ));
    }

    public void fadeOut() {
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.1f, Interpolation.pow2In)
        ));
    }
    private void computeOffset() {
        // This is the position the item would have if centred at the top of the design area;
        // offset is the icon centre relative to that placement, not the live stage position that
        // getIconStagePosition returns.
        Vector2 panelPosition = new Vector2(GameConfig.designWidth / 2f - getWidth() / 2f, GameConfig.designHeight - getHeight());
        offset = icon.localToAscendantCoordinates(this, new Vector2(icon.getWidth() / 2f, icon.getHeight() / 2f));
        offset.add(panelPosition);
    }
    public Vector2 getIconStagePosition() {
        return icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2f, icon.getHeight() / 2f));
    }

    public void setClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
    }
    public void setCompleteAction(Runnable completeAction) {
        this.completeAction = completeAction;
    }
}
