/*
 * Buys lives for coins at 300 each. A stepper picks the count, capped so that count plus current
 * lives stays below 5, and the buy button checks the coin balance. On success it spends the coins,
 * adds the lives, syncs and closes after 0.2 s with closeCallback; otherwise a dialog offers to go
 * to the level screen. A coin bar sits over the dialog and fades out on close.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.ui.popup.ToastDialog;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class BuyHeartDialog extends DialogBase {

    PopupViews.CoinBuyPopup ui = new PopupViews.CoinBuyPopup();
    TopBarItem coinBar;

    Runnable closeCallback;
    /**
     * Number of lives to buy. It starts at 1, and each life costs 300 coins.
     */
    int count = 1;

    public BuyHeartDialog(boolean showCloseButton) {
        super(showCloseButton);
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/buy_heart_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        ui.numLabel.setText(count + "");
        // Matches a count of 1 at 300 coins.
        ui.buy.setText("300");
        findCloseButton();
    }

    @Override
    public void close(Runnable callback) {
        bindClose();
        super.close(callback);
    }

    private void findCloseButton() {
        // Creates the coin bar; setupGrayBg then places it, fades it in and attaches it.
        coinBar = new CoinItem(false);
        setupGrayBg();
    }

    private void setupGrayBg() {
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

    @Override
    protected void onAfterShow() {
        addClickAction(ui.decr, new Runnable() {
            @Override
            public void run() {
                // Count never drops below 1.
                if (count > 1) {
                    count--;
                    ui.numLabel.setText(count + "");
                    ui.buy.setText((count * 300) + "");
                }
            }
        });
        addClickAction(ui.incr, new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.button.click");
                int curLives = PlayerDataStore.getInstance().getLives();
                // Allows count + lives up to 4. With 2 lives, count can reach 2, and the next tap
                // shows the full-lives toast instead.
                if (count + curLives < 5) {
                    count++;
                    ui.numLabel.setText(count + "");
                    ui.buy.setText((count * 300) + "");
                } else {
                    String msg = GoodLogic.localization.getString("strings/msg_full_lives");
                    new Toast()
                            .setText(msg)
                            .show(getStage());
                }
            }
        });
        addClickAction(ui.buy, new Runnable() {
            @Override
            public void run() {
                // Cost is count * 300, so a count of 2 needs at least 600 coins.
                if (PlayerDataStore.getInstance().getCoin() >= count * 300) {
                    // The listeners are removed first so that no second purchase fits into the 0.2
                    // s before the dialog closes.
                    ui.buy.clearListeners();
                    PlayerDataStore.getInstance().spendCoin(count * 300);
                    PlayerDataStore.getInstance().addLives(count);
                    showCoinBar();
                    CloudSync.submitUser2();

                    String msg = GoodLogic.localization.getString("strings/msg_buy_succeed");
                    new Toast().setText(msg).show(getStage());

                    addAction(Actions.delay(0.2f,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    close(closeCallback);
                                }
                            })
                    ));
                } else {
                    String msg = GoodLogic.localization.getString("strings/msg_coin_not_enough");
                    // Confirming gets the game from GlobalHolder and switches to its levelScreen.
                    new ToastDialog().setText(msg)
                            .setOnConfirm(new Runnable() {
                                @Override
                                public void run() {
                                    Match3Game game = GlobalHolder.getValueAs(Match3Game.class);
                                    game.showScreen(game.levelScreen);
                                }
                            })
                            .showOn(getStage().getRoot());
                }
            }
        });
    }

    /**
     * Must be set before buying, because the close after a purchase passes this field.
     */
    public void setCloseCallback(Runnable closeCallback) {
        this.closeCallback = closeCallback;
    }
}
