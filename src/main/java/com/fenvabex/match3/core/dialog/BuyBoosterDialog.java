/*
 * Lets the player buy one booster type with diamonds. A quantity stepper updates the shown total,
 * and the buy button checks the stored diamond balance. With enough diamonds it spends them, adds
 * the boosters, syncs the user and closes with closeCallback after 0.2 s. Otherwise it hides its
 * diamond bar and opens a BuyDiamondDialog inside itself, then restores the bar when that dialog
 * closes.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class BuyBoosterDialog extends DialogBase {
    PopupViews.ItemBuyPopup ui = new PopupViews.ItemBuyPopup();

    /**
     * The constructor overwrites this with the booster's price; the buy label shows quantity *
     * unitPrice.
     */
    int unitPrice = 200;

    int quantity = 1;

    TopBarItem coinBar;

    BoosterType booster;
    Runnable closeCallback;

    public BuyBoosterDialog(BoosterType booster) {
        this.booster = booster;
        unitPrice = booster.price;
        quantity = 1;
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/buy_booster_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        ui.titleLabel.setText(GoodLogic.localization.getString(booster.name));
        ui.descLabel.setText(GoodLogic.localization.getString(booster.desc));
        ui.numLabel.setText(quantity + "");

        ui.bigImg.setDrawable(UiUtils.getDrawable(booster.image));
        // With quantity 1, the shown total equals the unit price.
        ui.buy.setText(unitPrice + "");

        setupGrayBg();
    }

    /**
     * Creates the diamond bar; bindClose then positions it, fades it in and attaches it.
     */
    private void setupGrayBg() {
        coinBar = new DiamondItem(false);
        bindClose();
    }

    /**
     * Also runs as the close handler of the nested diamond shop. There the bar already has this
     * parent, so adding it again just moves it to the top of the draw order.
     */
    private void bindClose() {
        coinBar.setPosition(10, 720 - coinBar.getHeight()
                + (GameConfig.designHeight - 720) / 2.0f);
        coinBar.fadeIn();
        addActor(coinBar);
    }

    private void hideCoinBar() {
        coinBar.fadeOut();
    }

    private void showCoinBar() {
        coinBar.refreshValue();
    }

    @Override
    protected void onAfterShow() {
        ui.decr.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Quantity never goes below 1, while the increment button has no upper bound.
                if (quantity > 1) {
                    quantity--;
                    ui.numLabel.setText(quantity + "");
                    ui.buy.setText((quantity * unitPrice) + "");
                }
                super.clicked(event, x, y);
            }
        });

        ui.incr.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                quantity++;
                ui.numLabel.setText(quantity + "");
                ui.buy.setText((quantity * unitPrice) + "");
                super.clicked(event, x, y);
            }
        });
        ui.buy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Total cost is quantity * unitPrice. For example, 3 boosters at 200 cost 600 and
                // need a balance of at least 600.
                if (PlayerDataStore.getInstance().getDiamond() >= quantity * unitPrice) {
                    AudioManager.playSound("sound.buy.success");
                    PlayerDataStore.getInstance().spendDiamond(quantity * unitPrice);
                    PlayerDataStore.getInstance().addBoosterCount(booster, quantity);
                    showCoinBar();
                    String succeed = GoodLogic.localization.getString("strings/msg_buy_succeed");
                    Toast toast = new Toast().setText(succeed);
                    toast.show(getStage());
                    CloudSync.submitUser2();
                    // Removing the listeners prevents a second purchase during the 0.2 s before
                    // the dialog closes.
                    ui.buy.clearListeners();
                    addAction(Actions.delay(0.2f,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    close(closeCallback);
                                }
                            })
                    ));
                } else {
                    AudioManager.playSound("sound.button.click");
                    // When diamonds are short, this dialog's bar fades out while the diamond shop
                    // shows its own bar.
                    hideCoinBar();
                    findCloseButton();
                }
                super.clicked(event, x, y);
            }
        });
    }

    protected void findCloseButton() {
        // The shop is shown without a close button and added as a child, centered in this dialog.
        // Its close handler runs bindClose to bring this dialog's bar back.
        DialogBase dialog = new BuyDiamondDialog(false).showDialog();
        dialog.setOnClose(new Runnable() {
            @Override
            public void run() {
                bindClose();
            }
        });
        dialog.setPosition(getWidth() / 2 - dialog.getWidth() / 2,
                getHeight() / 2 - dialog.getHeight() / 2);
        addActor(dialog);
    }

    /**
     * Must be set before a purchase, because the close after buying passes this field.
     */
    public void setCloseCallback(Runnable closeCallback) {
        this.closeCallback = closeCallback;
    }
}
