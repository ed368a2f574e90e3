/*
 * Shows a dialog that flies a diamond amount into a bank panel and then either closes or reveals a
 * buy group. setupContent loads the layout, and setupListeners binds the views, hides the buy
 * group and adds the BankDiamondPanel. grantDiamonds is the entry point: it splits the amount into
 * flying pieces and adds each piece to the panel as it arrives. When the flight finishes, it
 * checks whether the bank has just reached the BuyDiamondType.bankDiamonds threshold. Exits go
 * through close, which fades the dialog out, runs the caller's callback and detaches the dialog.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.hud.items.BankDiamondPanel;
import com.fenvabex.match3.core.ui.popup.DiamondFlyEffect;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.NumberSplitter;

import java.util.List;

public class BankDiamondSuccessDialog extends DialogBase {

    /**
     * Its widget fields are filled by bindViews in setupListeners, so any code that uses view must
     * run after that.
     */
    PopupViews.BuyConfirmPopup view = new PopupViews.BuyConfirmPopup();
    BankDiamondPanel bankPanel;

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/success_show_bank_diamond_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        view.bindViews(this);
        view.buyGroup.setVisible(false);
        // The info text is formatted with the bank threshold count, the same value that
        // grantDiamonds compares against.
        view.infoLabel.setText(GoodLogic.localization.getString("strings/label_saving_coins_info", BuyDiamondType.bankDiamonds.count));
        bankPanel = new BankDiamondPanel();
        view.bankDimondGroup.addActor(bankPanel);
    }

    @Override
    public void playShowAnimation() {
        // Alpha is set to 0 before the first frame so the dialog does not show at full opacity
        // before the 0.2 s fade-in starts.
        setColor(Color.CLEAR);
        addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f)));
    }

    @Override
    public void close(final Runnable callback) {
        // Fades out over 0.2 s, then runs the callback, then detaches, so the callback runs while
        // this dialog is still attached.
        addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        }), Actions.removeActor()));
    }

    /**
     * Each call adds a new pair of listeners; grantDiamonds calls it once per grant.
     */
    protected void bindButtons(final Runnable callback) {
        view.buyNow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When the purchase dialog closes, this dialog closes too and passes the original
                // callback on, so the caller is notified only after the purchase flow ends.
                DialogBase buyDialog = new BuyBankDiamondDialog().showDialog();
                buyDialog.setOnClose(new Runnable() {
                    @Override
                    public void run() {
                        close(callback);
                    }
                });
                Stage stage = getStage();
                // getStage returns null once this dialog has been removed; in that case the buy
                // dialog is never attached.
                if (stage != null) {
                    stage.addActor(buyDialog);
                    UiUtils.centerInStage(buyDialog, stage);
                }
            }
        });
        view.buyLater.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close(callback);
            }
        });
    }

    public void grantDiamonds(final int amount, final Runnable callback) {
        final int currentDiamonds = PlayerDataStore.getInstance().getBankDiamond();
        // True only when the bank was below the threshold before and reaches it after this amount.
        // For example, with threshold 100, current 90 and amount 20, 90<100 and 110>=100, so it is
        // true; with current 100 it is false. The value is captured before the animation starts.
        final boolean crossesLimit = currentDiamonds < BuyDiamondType.bankDiamonds.count
                && currentDiamonds + amount >= BuyDiamondType.bankDiamonds.count;

        // A zero or negative amount skips the animation and closes at once; bindButtons still runs
        // after that.
        if (amount <= 0) {
            close(callback);
        } else {
            // The flight starts horizontally centered on the design width, at y 800.
            Vector2 startPos = new Vector2(GameConfig.designWidth / 2f, 800f);
            final Vector2 targetPos = bankPanel.getTopCenter();
            // The list's size sets how many diamonds fly, and onArrive's index picks the matching
            // piece value.
            final List<Integer> amounts = NumberSplitter.splitAmount(amount);
            FlyEffectBase fly = new DiamondFlyEffect(amounts.size()).setStagger(0.2f).setFlyDuration(0.6f);
            fly.setStartPosition(startPos).setTargetPosition(targetPos);
            fly.setArrivalListener(new FlyEffectBase.ArrivalListener() {
                @Override
                public void onArrive(int index) {
                    AudioManager.playSound("sound.coin");
                    bankPanel.addDiamonds(amounts.get(index));
                }
            });
            fly.setOnFinished(new Runnable() {
                @Override
                public void run() {
                    // If the threshold was crossed, the dialog stays open with the buy group
                    // shown, and its buttons decide when it closes; otherwise the panel dismisses
                    // and the dialog closes.
                    bankPanel.refresh();
                    if (crossesLimit) {
                        showBankPanel(callback);
                    } else {
                        bankPanel.dismiss(new Runnable() {
                            @Override
                            public void run() {
                                close(callback);
                            }
                        });
                    }
                }
            });
            // grantDiamonds must be called while the dialog is on a stage, because the fly effect
            // is attached to the stage here.
            getStage().addActor(fly);
            fly.fly();
        }
        bindButtons(callback);
    }

    private void showBankPanel(Runnable callback) {
        // Shows the buy-now and buy-later buttons wired by bindButtons.
        view.buyGroup.setVisible(true);
    }
}
