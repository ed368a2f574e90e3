/*
 * Shows the bank diamond sale. onBeforeShow works out the sale and reference price strings,
 * setupListeners puts them into the bound views, and it also adds a diamond pile and a diamond
 * counter bar. onAfterShow wires the buy button: a purchase goes through the billing service, or
 * succeeds locally when GameConstants.hasTutorial is set. A successful result flies ten diamonds
 * from the pile to the bar, then empties the pile and syncs the user. act switches every frame
 * between the buy controls and a reminder, based on the bankDiamonds field.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.actions.BezierMoveTo;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.hud.items.BankDiamondPanel;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.PreferentialOffer;

public class BuyBankDiamondDialog extends DialogBase {
    PopupViews.SalePopup ui = new PopupViews.SalePopup();

    /**
     * Display strings for the reference price and the sale price. They are filled in onBeforeShow
     * and read by setupListeners, so they have to be set before the labels are written.
     */
    String origPriceText, bankPriceText;
    BankDiamondPanel coinPile;
    TopBarItem coinBar;
    /**
     * Bank diamond count read when the dialog is shown. act compares it with
     * BuyDiamondType.bankDiamonds.count, and it is set to 0 after the fly animation so the dialog
     * falls back to the reminder view.
     */
    int bankDiamonds;

    @Override
    protected void onBeforeShow() {
        // The sale price starts as a dollar string built from the enum price. It is replaced by
        // the billing service's string for the product when one comes back; a null service or a
        // null value keeps the fallback.
        bankDiamonds = PlayerDataStore.getInstance().getBankDiamond();
        bankPriceText = "$" + BuyDiamondType.bankDiamonds.price;
        if (GoodLogic.billingService != null) {
            String price = GoodLogic.billingService.getValue(BuyDiamondType.bankDiamonds.produceId);
            if (price != null) {
                bankPriceText = price;
            }
        }
        origPriceText = "$" + BuyDiamondType.bankDiamonds.origPrice;
        if (GoodLogic.billingService != null) {
            String price = GoodLogic.billingService.getValue(BuyDiamondType.diamonds2.produceId);
            if (price != null) {
                origPriceText = price;
            }
        }
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/buy_bank_diamond_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        ui.origPriceLabel.setText(origPriceText);
        ui.buy.setText(bankPriceText);
        ui.infoLabel.setText(GoodLogic.localization.getString("strings/label_saving_coins_info",
                BuyDiamondType.bankDiamonds.count));

        // The pile is centered in savingGroup. Its getTargetActor is the start point of the fly
        // animation, and consumeDiamonds drains it as each diamond arrives.
        coinPile = new BankDiamondPanel();
        ui.savingGroup.addActor(coinPile);
        UiUtils.centerInParent(coinPile);

        findCloseButton();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs every frame. With at least the bank pack count saved, the buy buttons and the offer
        // countdown show; otherwise only the reminder group shows. For example, a pack count of
        // 1000 with 800 saved shows the reminder.
        if (bankDiamonds >= BuyDiamondType.bankDiamonds.count) {
            ui.btnGroup.setVisible(true);
            ui.remindGroup.setVisible(false);
            ui.timeLabel.setText(PreferentialOffer.getInstance().getRemainingTime());
        } else {
            ui.btnGroup.setVisible(false);
            ui.remindGroup.setVisible(true);
        }
    }

    /**
     * Creates the diamond counter bar that sits over the dialog and is the fly target; setupGrayBg
     * then positions it, fades it in and attaches it.
     */
    private void findCloseButton() {
        coinBar = new DiamondItem(false);
        setupGrayBg();
    }

    private void setupGrayBg() {
        // Y is 720 minus the bar height, raised by half of how far designHeight exceeds 720. With
        // designHeight 800 and a bar 60 high, y = 720 - 60 + 40 = 700.
        coinBar.setPosition(10, 720 - coinBar.getHeight()
                + (GameConfig.designHeight - 720) / 2.0f);
        coinBar.fadeIn();
        addActor(coinBar);
    }

    private void bindClose() {
        coinBar.fadeOut();
    }

    private void showCoinBar() {
        coinBar.refreshValue();
    }

    private void resetCoinPile() {
        coinPile.refresh();
    }

    @Override
    public void close(Runnable callback) {
        bindClose();
        super.close(callback);
    }

    @Override
    protected void onAfterShow() {
        // The buy button is grayed and made untouchable until a result arrives, and only the
        // callback restores it. With no billing service and no tutorial flag, nothing calls back
        // and the button stays disabled.
        addClickAction(ui.buy, new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.button.click");
                GoodLogicCallback callback = new GoodLogicCallback() {
                    @Override
                    public void callback(final CallbackData data) {
                        // The billing result may arrive off the render thread, so it is posted
                        // with Gdx.app.postRunnable before any scene2d actor is touched.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ui.buy.getImage().setColor(Color.WHITE);
                                ui.buy.setTouchable(Touchable.enabled);
                                onBuyResult(data, BuyDiamondType.bankDiamonds.count,
                                        coinPile.getTargetActor());
                            }
                        });
                    }
                };
                ui.buy.getImage().setColor(Color.LIGHT_GRAY);
                ui.buy.setTouchable(Touchable.disabled);
                // With GameConstants.hasTutorial set, a success result is built here and passed
                // straight to the callback, and the billing service is never called.
                if (GameConstants.hasTutorial) {
                    GoodLogicCallback.CallbackData data = new GoodLogicCallback.CallbackData();
                    data.result = true;
                    data.msg = "strings/msg_buy_succeed";
                    callback.callback(data);
                } else {
                    if (GoodLogic.billingService != null) {
                        GoodLogic.billingService.fetchAsync(BuyDiamondType.bankDiamonds.produceId, callback);
                    }
                }
            }
        });
    }

    /**
     * On success, starts the diamond animation from buyBtn and shows a toast with the success
     * text; on failure, shows the failure text.
     */
    private void onBuyResult(GoodLogicCallback.CallbackData data, final int coinsEarned, Actor buyBtn) {
        if (data.result) {
            animateCoins(coinsEarned, buyBtn);
            String succeed = GoodLogic.localization.getString("strings/msg_buy_succeed");
            Toast toast = new Toast().setText(succeed);
            toast.showError(getStage());
        } else {
            String failed = GoodLogic.localization.getString("strings/msg_buy_failed");
            Toast toast = new Toast().setText(failed);
            toast.showError(getStage());
        }
    }

    private void animateCoins(final int coinEarned, Actor buyBtn) {
        // Ten diamonds fly, and each one adds coinEarned / 10 on arrival using integer division.
        // So 1000 gives 100 per diamond, and 1005 also gives 100, for 1000 in total.
        final int num = coinEarned / 10;
        for (int i = 0; i < 10; i++) {
            final Actor diamond = UIFactory.getActor("diamond");
            // Each diamond starts at the center of buyBtn, converted into this dialog's
            // coordinates, and is then added to the stage.
            Vector2 pos = buyBtn.localToAscendantCoordinates(this, new Vector2(
                    buyBtn.getWidth() / 2, buyBtn.getHeight() / 2));
            diamond.setPosition(pos.x, pos.y, Align.center);
            getStage().addActor(diamond);

            Vector2 cp = coinBar.getIconStagePosition();

            // The target is the bar icon's stage position, shifted by half the diamond's size so
            // the diamond ends centered on the icon.
            final BezierMoveTo ba = new BezierMoveTo(cp.x - diamond.getWidth() / 2.0f,
                    cp.y - diamond.getHeight() / 2.0f, 0.3f, 0.15f, true);
            ba.setInterpolation(Interpolation.exp5);

            final int index = i;

            // Diamond i waits i * 0.1 s, so the ten arrive staggered. It then scales to full size
            // while following the Bezier path, updates the bar and the pile, and removes itself.
            diamond.addAction(Actions.sequence(
                    Actions.delay(i * 0.1f),
                    Actions.parallel(
                            Actions.scaleTo(1.0f, 1.0f, 0.15f),
                            ba),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.playSound("sound.coin");
                            coinBar.applyValue(num);
                            coinPile.consumeDiamonds(num);
                            // Only the last diamond, index 9, schedules the cleanup half a second
                            // later: bankDiamonds becomes 0, the bar reloads its value, the pile
                            // refreshes and user data is submitted.
                            if (index == 9) {
                                addAction(Actions.sequence(
                                        Actions.delay(0.5f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                bankDiamonds = 0;
                                                showCoinBar();
                                                resetCoinPile();
                                                CloudSync.submitUser2();
                                            }
                                        })
                                ));
                            }
                        }
                    }),
                    Actions.removeActor()));
        }
    }
}
