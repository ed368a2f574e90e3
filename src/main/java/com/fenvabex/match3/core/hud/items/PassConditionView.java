/*
 * Lays out one target icon per level pass target in a horizontal row, each built from the
 * "targetDescItem" layout with the target's image and required count. Items are placed 200 units
 * apart in the order the condition returns them. The row's size is set once in buildTargets from
 * the first item's width and height plus that fixed step.
 */
package com.fenvabex.match3.core.hud.items;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.entity.PassTarget;

import java.util.ArrayList;
import java.util.List;

public class PassConditionView extends BaseActor {
    List<TargetDescItem> targetActors = new ArrayList<>();
    PassCondition condition;
    boolean showDesc;
    /**
     * showDesc controls whether each item's count label is visible; the image is shown either way.
     */
    public PassConditionView(PassCondition condition, boolean showDesc) {
        super();
        this.condition = condition;
        this.showDesc = showDesc;
        buildTargets();
    }

    public PassConditionView(PassCondition condition) {
        this(condition, true);
    }

    private void buildTargets() {
        int x = 0;
        for (PassTarget target : condition.getTargets()) {
            TargetDescItem actor = createTargetDesc(target.type, target.targetCount, showDesc);
            actor.setPosition(x * 200, 0);
            addActor(actor);
            targetActors.add(actor);
            x ++;
        }
        float w = targetActors.size() > 0 ? targetActors.get(0).getWidth() : 0;
        float h = targetActors.size() > 0 ? targetActors.get(0).getHeight() : 0;
        // After the loop x equals the target count, and stepping back one gives the number of
        // gaps, so three targets 150 wide give 150 + 2 * 200 = 550.
        x--;
        setSize(w + (x) * 200, h);
    }

    private TargetDescItem createTargetDesc(String targetName, int targetNum, boolean showDesc) {
         return new TargetDescItem(targetName, targetNum, showDesc);
    }

    public static class TargetDescItem extends BaseActor {
        PopupViews.YesNoNumPopup descHolder = new PopupViews.YesNoNumPopup();
        int targetCount;
        String targetName;
        boolean visible;
        public TargetDescItem(String targetName, int targetCount, boolean visible) {
            super();
            this.targetCount = targetCount;
            this.targetName = targetName;
            this.visible = visible;
            initView();
        }
        public void initView() {
            UiLayoutCopier.copyLayoutByType(this, "targetDescItem");
            descHolder.bindViews(this);
            descHolder.numLabel.setText(targetCount+"");
            descHolder.numLabel.setVisible(visible);
            // A full Image is created only to take its drawable, which replaces the drawable of
            // the layout's image.
            Image image = ImageFactory.createImage(targetName);
            descHolder.img.setDrawable(image.getDrawable());
        }
    }

}
