/*
 * Shows a combo reward when the current multiplier reaches 3 or more, then resumes the chain.
 * handle blocks input and calls showComboTip with a callback that restores input, sets comboStreak
 * to this step's priority, marks isHintShown and dispatches. Below 3 the chain simply continues.
 * showComboTip plays a tiered sound, adds the tip actor at the centre of the design area and runs
 * the callback 0.4 s later.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.GameConfig;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

/**
 * 连击提示步骤
 * 连击次数达到3次及以上时，播放对应音效并显示提示，延时后继续
 */
public class ComboTipStep extends SpecialAction {

    public ComboTipStep(GameBoard level) {

        this(level, VALUE_1010);
    }

    public ComboTipStep(GameBoard level, int priority) {
        super(level);
        this.priority = priority;
    }

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {

        // Input stays disabled for the whole 0.4 s tip, because dispatch only happens inside the
        // delayed callback.
        if (level.multiplier >= 3) {
            level.inputEnabled = false;
            showComboTip(level.multiplier, new Runnable() {
                @Override
                public void run() {
                    level.comboStreak = priority;
                    level.inputEnabled = true;
                    level.isHintShown = true;
                    chain.dispatch(params);
                }
            });
        } else {
            chain.dispatch(params);
        }

    }

    public void showComboTip(int comboTimes, final Runnable runnable) {

        // Below 3 the callback runs at once, with no sound or tip, so the caller's continuation is
        // still executed.
        if (comboTimes < 3) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        String soundString = "sound.contnuous.match";
        String comboString = "good";

        // Tiers come in pairs: 3-4 gives good, 5-6 great, 7-8 excellent, 9-10 amazing, and 11 or
        // more unbelievable. For example, 6 plays the .5 sound and shows great.
        if (comboTimes == 3 || comboTimes == 4) {
            soundString = "sound.contnuous.match";
            comboString = "good";
        } else if (comboTimes == 5 || comboTimes == 6) {
            soundString = "sound.contnuous.match.5";
            comboString = "great";
        } else if (comboTimes == 7 || comboTimes == 8) {
            soundString = "sound.contnuous.match.7";
            comboString = "excellent";
        } else if (comboTimes == 9 || comboTimes == 10) {
            soundString = "sound.contnuous.match.9";
            comboString = "amazing";
        } else if (comboTimes >= 11) {
            soundString = "sound.contnuous.match.11";
            comboString = "unbelievable";
        }

        AudioManager.playSound(soundString);

        ActorFactory.addButtonActor("game/tips", comboString, GameConfig.designWidth / 2.0f, GameConfig.designHeight / 2.0f, game.getStage());
        game.addAction(Actions.delay(0.4f,Actions.run(runnable)));
    }
}
