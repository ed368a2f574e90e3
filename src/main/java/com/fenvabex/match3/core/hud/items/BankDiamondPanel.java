/*
 * Panel that shows the bank diamond store as an egg graphic, a progress bar and a
 * "current/capacity" label, all bound from the "myBankDiamondBag" layout through
 * PopupViews.EggPanel. The constructor copies the layout, binds the egg views, fills the bar and
 * labels from PlayerDataStore and starts the egg's "enter" animation. addDiamonds, consumeDiamonds
 * and refresh later write to or reread the store and redraw the same widgets, and dismiss removes
 * the panel after a fixed delay.
 */
package com.fenvabex.match3.core.hud.items;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class BankDiamondPanel extends BaseActor {
    ProgressBar progressBar;
    /**
     * Set the first time addDiamonds sees the store at capacity, so the looping "full" animation
     * starts only once; nothing in this class clears it.
     */
    boolean bankFull;
    PopupViews.EggPanel eggPanel = new PopupViews.EggPanel();
    public BankDiamondPanel() {
        super();
        initFrame();
        setupContent();
        playEnterAnimation();
    }

    private void initFrame() {
        UiLayoutCopier.copyLayoutByType(this, "myBankDiamondBag");
    }

    private void setupContent() {
        eggPanel.bindViews(this);
        int bankDiamond = PlayerDataStore.getInstance().getBankDiamond();

        // 初始化进度条
        TextureRegion bg = UiUtils.getTextureRegion("interface/bankProgressBg");
        TextureRegion fg = UiUtils.getTextureRegion("interface/bankProgress");
        progressBar = new ProgressBar(BuyDiamondType.bankDiamonds.count, bg, fg);
        progressBar.setSize(eggPanel.progressGroup.getWidth(), eggPanel.progressGroup.getHeight());
        progressBar.setProgress(bankDiamond);
        eggPanel.progressGroup.addActor(progressBar);

        // 更新文字
        eggPanel.diamondLabel.setText(bankDiamond + "/" + BuyDiamondType.bankDiamonds.count);

        // 更新满容提示
        if (bankDiamond >= BuyDiamondType.bankDiamonds.count) {
            eggPanel.fullLabel.setVisible(true);
        } else {
            eggPanel.fullLabel.setVisible(false);
        }
    }

    public void playEnterAnimation() {
        eggPanel.egg.playAnimation("enter", false);
    }

    /**
     * Waits 2 seconds through this actor's action queue, then detaches the panel and runs the
     * callback if one was given; actions advance only while the panel is acted on a stage.
     */
    public void dismiss(final Runnable callback) {
        addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                if (callback != null) {
                    callback.run();
                }
            }
        })));
    }
    /**
     * Reads the total back from the store after adding, so the bar and label show the stored value
     * rather than a local sum; below capacity the one-shot "add" animation plays on every call.
     */
    public synchronized void addDiamonds(int diamonds) {
        // 更新 PlayerDataStore 的 bankDiamond
        PlayerDataStore.getInstance().addBankDiamond(diamonds);
        int bankDiamond = PlayerDataStore.getInstance().getBankDiamond();

        if (bankDiamond >= BuyDiamondType.bankDiamonds.count) {
            // 已满
            eggPanel.fullLabel.setVisible(true);
            if (!bankFull) {
                bankFull = true;
                eggPanel.egg.playAnimation("full", true);
            }
        } else {
            eggPanel.fullLabel.setVisible(false);
            eggPanel.egg.playAnimation("add", false);
        }

        // 更新进度条
        progressBar.setProgress(bankDiamond);
        eggPanel.diamondLabel.setText(bankDiamond + "/" + BuyDiamondType.bankDiamonds.count);
    }
    /**
     * Only the bar and label change here; the full label and egg animation keep their current
     * state.
     */
    public synchronized void consumeDiamonds(int diamonds) {
        // 更新 PlayerDataStore 的 bankDiamond
        PlayerDataStore.getInstance().spendBankDiamond(diamonds);
        int newBankDiamond = PlayerDataStore.getInstance().getBankDiamond();

        // 更新进度条和文字
        progressBar.setProgress(newBankDiamond);
        eggPanel.diamondLabel.setText(newBankDiamond + "/" + BuyDiamondType.bankDiamonds.count);
    }
    public Actor getTargetActor() {
        return eggPanel.diamond;
    }

    public void refresh() {
        int bankDiamond = PlayerDataStore.getInstance().getBankDiamond();
        progressBar.setProgress(bankDiamond);
        eggPanel.diamondLabel.setText(bankDiamond + "/" + BuyDiamondType.bankDiamonds.count);
    }
    /**
     * Horizontal centre of the panel, 20 units below its top edge, converted from panel-local to
     * stage coordinates in a new vector each call.
     */
    public Vector2 getTopCenter() {
        Vector2 centerOnParent = new Vector2(getWidth() / 2f, getHeight()-20);
        // 转换为 Stage 坐标
        return localToStageCoordinates(centerOnParent);
    }

}
