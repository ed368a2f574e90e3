/*
 * Top bar item for lives: it shows the stored life count and, below five, a countdown to the next
 * life, or a full label at five or more. refreshValue reads lives and the last-lost time from
 * PlayerDataStore and switches between those two states. act runs every frame, asks the store to
 * refresh lives once the 15-minute window has passed and redraws the countdown. Clicking the add
 * button opens the heart purchase dialog.
 */
package com.fenvabex.match3.core.hud.items;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.dialog.BuyHeartDialog;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class LifeItem extends TopBarItem {
    Label timeLabel;
    Label fullLabel;
    /**
     * Millisecond timestamp read from the store; the countdown measures 15 minutes from it.
     */
    long lastLostTime;
    @Override
    protected void bindUi() {
        UiLayoutCopier.copyLayoutByType(this, "myLifeItem");
    }
    @Override
    protected void findViews() {
        super.findViews();
        timeLabel = (Label) findActor("timeLabel");
        fullLabel = (Label) findActor("fullLabel");
    }
    @Override
    public void onItemClick() {
        AudioManager.playSound("sound.panel.in");
        BuyHeartDialog dialog = new BuyHeartDialog(true);
        dialog.showDialog();
        dialog.setOnClose(completeAction);
        // Both close hooks forward to completeAction; this one checks for null because no complete
        // action may have been set.
        dialog.setCloseCallback(new Runnable() {
            @Override
            public void run() {
                if(completeAction != null)
                    completeAction.run();
            }
        });
        Stage stage = getStage();
        if(stage != null) {
            stage.addActor(dialog);
            UiUtils.centerInStage(dialog, stage);
        }
    }
    @Override
    public void applyValue(int diff) {
        PlayerDataStore.getInstance().addLives(diff);
        refreshValue();
    }

    @Override
    public void act(float delta) {
        long now = System.currentTimeMillis();
        // Remaining time in the 15-minute window: a life lost 10 minutes ago leaves 900000 -
        // 600000 = 300000 ms, shown as 5:00.
        long diff = 15 * 60 * 1000 - (now - lastLostTime);
        if (diff <= 0) {
            PlayerDataStore.getInstance().refreshLives();
            refreshValue();
        }
        if (count < 5) {
            timeLabel.setText(formatTime(diff));
        }
        super.act(delta);
    }

    @Override
    public void refreshValue() {
        count = PlayerDataStore.getInstance().getLives();
        lastLostTime = PlayerDataStore.getInstance().getLastLostLifeTime();

        countLabel.setText(count + "");
        if (count >= 5) {
            addButton.setVisible(false);
            timeLabel.setVisible(false);
            fullLabel.setVisible(true);
            // Disabling touch on the whole item also keeps clicks from reaching the add button's
            // listener while lives are full.
            setTouchable(Touchable.disabled);
        } else {
            long diff = 15 * 60 * 1000 - (System.currentTimeMillis() - lastLostTime);
            if(diff < 0)diff = 0;

            timeLabel.setVisible(true);
            fullLabel.setVisible(false);
            addButton.setVisible(true);
            timeLabel.setText(formatTime(diff));
            setTouchable(Touchable.enabled);
        }
    }


    /**
     * Formats as minutes and zero-padded seconds: 65000 ms gives 65 s, so "1:05".
     */
    private String formatTime(long millis) {
        int totalSec = (int)(millis / 1000);
        int min = totalSec / 60;
        int sec = totalSec % 60;
        return min + ":" + (sec < 10 ? "0" : "") + sec;
    }
}
