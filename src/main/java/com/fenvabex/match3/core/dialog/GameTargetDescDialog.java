/*
 * Panel that presents a level's single pass condition and animates itself in and out. The
 * constructor copies the "targetDesc" layout, binds the generated TargetPanel views, centres a
 * PassConditionView in the target group, and then starts the named "GameTargetDescShow" action.
 * That action is configured through a parameter map holding the entry and exit sound callbacks,
 * the caller's onShown runnable, and two vertical distances.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.hud.items.PassConditionView;

import java.util.HashMap;
import java.util.Map;

public class GameTargetDescDialog extends BaseActor {
    PopupViews.TargetPanel ui = new PopupViews.TargetPanel();

    int level;
    PassCondition passCondition;
    private Runnable onShown;
    public GameTargetDescDialog(int level, PassCondition passCondition,Runnable onShown) {
        this.level = level;
        this.passCondition = passCondition;
        this.onShown = onShown;
        setupTitle();
        setupContent();
        // Runs last because it reads the panel's width and height, which are only meaningful after
        // the layout has been copied.
        playEnterAnimation();
    }

    private void setupTitle() {
        UiLayoutCopier.copyLayoutByType(this, "targetDesc");
    }

    private void setupContent() {
        ui.bindViews(this);
        PassConditionView item = new PassConditionView(passCondition);
        ui.targetGroup.addActor(item);
        UiUtils.centerInParent(item);
    }

    private void playEnterAnimation() {
        // Starts horizontally centred with its bottom edge at the top of the design area, and
        // fully transparent.
        setPosition(GameConfig.designWidth / 2.0f - getWidth() / 2.0f, GameConfig.designHeight);
        setColor(Color.CLEAR);

        Map<String, Object> params1 = new HashMap<>();

        params1.put("rIn.runnable", new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.task.in");
            }
        });
        params1.put("rOut.runnable", new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.task.out");
            }
        });
        params1.put("r.runnable", onShown);
        // H/2 + h/2 is the drop from the start y of H to the centred y of H/2 - h/2; for example,
        // H = 1280 and h = 400 give -840 here and +840 for the return distance below.
        params1.put("mb1.y", -(GameConfig.designHeight / 2.0f + getHeight() / 2.0f));
        params1.put("mb2.y", GameConfig.designHeight / 2.0f + getHeight() / 2.0f);

        ActorUtils.addActionWithParams(this, "GameTargetDescShow",
                params1);
    }
}
