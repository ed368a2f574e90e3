/*
 * Map button for a level, built from the "levelHead" layout. It clamps the star count, shows
 * targetCount as its label and picks images by LevelState. A passed level shows a condition icon
 * and a one-to-three-star image. The current level hides its stars and pulses a light. Any other
 * state shows a locked icon.
 */
package com.fenvabex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.enums.LevelState;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.utils.LogUtil;

public class LevelButton extends BaseActor {
    int levelIndex;
    int targetCount;
    int starCount;
    PassConditionType passCondition;
    PopupViews.LevelStarPanel view =new PopupViews.LevelStarPanel();

    public LevelButton(int levelIndex, int passConditionTypeCount, int starCount, LevelState state) {
        // The count is clamped to 1..3, so 0 stars displays as 1 and 5 displays as 3 on a passed
        // level.
        if(starCount < 1) {
            starCount = 1;
        }
        if(starCount > 3) {
            starCount = 3;
        }
        this.levelIndex = levelIndex;
        this.targetCount = passConditionTypeCount;
        this.starCount = starCount;
        this.setName("level" + levelIndex);
        setupView();
        setupLabel();
        updateState(state);
    }

    public LevelButton(int levelIndex, int starCount, LevelState state) {
        // levelIndex is also the displayed number, so level 12 shows "12".
        this(levelIndex, levelIndex, starCount, state);
    }

    private void setupView() {
        UiLayoutCopier.copyLayoutByType(this, "levelHead");
        // With transform off, the group draws without its own scale or rotation being applied to
        // its children.
        this.setTransform(false);
    }
    private void setupLabel() {
        view.bindViews(this);
        // The condition type is always collectElements here, whatever the level.
        passCondition = PassConditionType.collectElements;
        view.levelLabel.setText(targetCount + "");
    }

    public void updateState(LevelState state) {
        if(state == LevelState.hasPass) {
            view.states.setDrawable(UiUtils.getDrawable(ImageFactory.getCurrentStateImage(passCondition)));
            if(starCount == 1) {
                view.stars.setDrawable(UiUtils.getDrawable("map/levelStar1"));
            } else if(starCount == 2) {
                view.stars.setDrawable(UiUtils.getDrawable("map/levelStar2"));
            } else if(starCount == 3) {
                view.stars.setDrawable(UiUtils.getDrawable("map/levelStar3"));
            }
        } else if(state == LevelState.current) {
            view.states.setDrawable(UiUtils.getDrawable(ImageFactory.getCurrentStateImage(passCondition)));
            view.stars.setVisible(false);
            view.light.setVisible(true);
            view.light.setOrigin(view.light.getWidth() / 2, view.light.getHeight() / 2);
            // The origin was just centered, so each loop grows the light around its middle to 3x
            // while fading it out over 1 s, then snaps it back to full size and alpha instantly.
            view.light.addAction(Actions.forever(
                Actions.sequence(
                    Actions.parallel(Actions.scaleTo(3, 3, 1f), Actions.alpha(0, 1f)),
                    Actions.parallel(Actions.scaleTo(1, 1, 0f), Actions.alpha(1, 0f))
                )
            ));
        } else {
            try {
                view.states.setDrawable(UiUtils.getDrawable(ImageFactory.getLockedStateImage(passCondition)));
                view.stars.setVisible(false);
            } catch(Exception e) {
                LogUtil.log("error,level=" + levelIndex + ",type=" + passCondition);
            }
        }
    }
}
