/*
 * Offers a level supply either for 50 diamonds or for a rewarded video, with a diamond top-bar
 * panel shown on the dialog. setupListeners binds the views and creates the panel, and onAfterShow
 * adds the click listeners. A buy spends 50 diamonds, flies a diamond icon from the panel to the
 * coin widget and closes with afterPurchase. A watched ad raises the goal tracker's countdown and
 * closes with afterAd. act updates the watch-ad button every frame from ad readiness and the free
 * count, which is three minus the countdown.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;

public class SupplyDialog extends DialogBase {

    PopupViews.WatchAdPopup view = new PopupViews.WatchAdPopup();
    TopBarItem panel;
    LevelStage game;
    BoardState player;
    /**
     * Passed to close; set them through the setters before the player chooses, otherwise close
     * receives null.
     */
    Runnable afterPurchase;
    Runnable afterAd;
    /**
     * True while a video is showing; act then leaves the button alone so the loading text and the
     * disabled state stay.
     */
    boolean loadingAd;

    public SupplyDialog(LevelStage game) {
        this.game = game;
        this.player = game.levelContext;
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/supply_dialog.xml");
    }

    @Override
    public void setupListeners() {
        view.bindViews(this);
        // The label is fixed at 50, matching the balance check and the charge in the buy listener.
        view.buyBtn.setText("50");
        bindClose();
    }

    @Override
    protected void onAfterShow() {
        view.watchAdBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                setupGrayBg();
                super.clicked(event, x, y);
            }
        });
        view.buyBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                if (PlayerDataStore.getInstance().getDiamond() >= 50) {
                    buyDiamonds(50);
                    // Removing the listeners stops a second tap during the 1 s close delay from
                    // spending diamonds again.
                    view.buyBtn.clearListeners();
                } else {
                    // With fewer than 50 diamonds, the panel fades out and a diamond shop dialog
                    // opens on top; when the shop closes, layoutPanel shows the panel again.
                    hidePanel();
                    findCloseButton();
                }
                super.clicked(event, x, y);
            }
        });
    }

    private void setupGrayBg() {
        // With no video ready, only tutorial mode grants the supply without an ad; otherwise the
        // click does nothing.
        if (AdHelper.isVideoAdReady()) {
            loadingAd = true;
            view.watchAdBtn.setText(GoodLogic.localization.getString("strings/label_loading"));
            view.watchAdBtn.getLabel().setColor(Color.LIGHT_GRAY);
            view.watchAdBtn.setTouchable(Touchable.disabled);
            AdHelper.showVideoAd(new GoodLogicCallback() {
                @Override
                public void callback(final CallbackData callbackData) {
                    // The ad result is handled on the render thread; success counts the watch and
                    // closes, failure shows a localized error toast.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadingAd = false;
                            if (callbackData.result) {
                                addAdWatchCount();
                                close(afterAd);
                            } else {
                                String str = GoodLogic.localization.getString(callbackData.msg);
                                Toast toast = new Toast().setText(str);
                                toast.showError(getStage());
                            }
                        }
                    });
                }
            });
        } else {
            if (GameConstants.hasTutorial) {
                addAdWatchCount();
                close(afterAd);
            }
        }
    }

    private void buyDiamonds(final int amount) {
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Spending runs as the first step of the icon's action sequence, so the panel
                // shows the reduced total as the icon starts moving.
                PlayerDataStore.getInstance().spendDiamond(amount);
                refreshPanel();
            }
        });
        AudioManager.playSound("sound.buy.success");
        com.badlogic.gdx.scenes.scene2d.Actor actor = UIFactory.getActor("diamond");
        Vector2 startPos = panel.getIconStagePosition();
        // The icon starts centered on the panel icon and moves to the coin widget's center in
        // stage coordinates over 0.6 s, then removes itself.
        actor.setPosition(startPos.x, startPos.y, Align.center);
        UiUtils.setCenterOrigin(actor);
        getStage().addActor(actor);
        Vector2 endPos = view.coin.localToStageCoordinates(new Vector2(view.coin.getWidth() / 2f, view.coin.getHeight() / 2f));
        actor.addAction(Actions.sequence(action,
                Actions.moveToAligned(endPos.x, endPos.y, Align.center, 0.6f, Interpolation.exp5), Actions.removeActor()));
        // The close comes 1 s after the purchase, after the 0.6 s flight.
        addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                close(afterPurchase);
            }
        })));
    }

    private void bindClose() {
        panel = new DiamondItem(false);
        layoutPanel();
    }

    private void layoutPanel() {
        // Places the panel's top at 720 within a vertically centered 720-high area. For example,
        // designHeight 1280 and panel height 80 give 720-80+280 = 920.
        panel.setPosition(10, 720 - panel.getHeight() + (GameConfig.designHeight - 720) / 2f);
        panel.fadeIn();
        addActor(panel);
    }

    private void hidePanel() {
        panel.fadeOut();
    }

    private void refreshPanel() {
        panel.refreshValue();
    }

    protected void findCloseButton() {
        DialogBase dialog = new BuyDiamondDialog(false).showDialog();
        dialog.setOnClose(new Runnable() {
            @Override
            public void run() {
                layoutPanel();
            }
        });
        dialog.setPosition(getWidth() / 2f - dialog.getWidth() / 2f, getHeight() / 2 - dialog.getHeight() / 2);
        addActor(dialog);
    }

    public void setAfterPurchase(Runnable afterPurchase) {
        this.afterPurchase = afterPurchase;
    }

    public void setAfterAd(Runnable afterAd) {
        this.afterAd = afterAd;
    }

    /**
     * Each successful ad raises the countdown by one, which lowers the free count that act shows
     * by one.
     */
    private void addAdWatchCount() {
        int count = game.levelContext.goalTracker.getCountdown();
        game.levelContext.goalTracker.setCountdown(count + 1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!loadingAd) {
            if (!AdHelper.isVideoAdReady() && !GameConstants.cheatsEnabled) {
                view.watchAdBtn.getLabel().setColor(Color.LIGHT_GRAY);
                view.watchAdBtn.setTouchable(Touchable.disabled);
                view.watchAdBtn.setText(GoodLogic.localization.getString("strings/label_no_ad"));
            } else {
                // For example, countdown 1 gives "(2)" with the button enabled, and countdown 3
                // gives "(0)" with the button disabled.
                int freeCount = 3 - game.levelContext.goalTracker.getCountdown();
                if (freeCount > 0) {
                    view.watchAdBtn.getLabel().setColor(Color.WHITE);
                    view.watchAdBtn.setTouchable(Touchable.enabled);
                } else {
                    view.watchAdBtn.getLabel().setColor(Color.LIGHT_GRAY);
                    view.watchAdBtn.setTouchable(Touchable.disabled);
                }
                view.watchAdBtn.setText(GoodLogic.localization.getString("strings/label_free") + "(" + freeCount + ")");
            }
        }
    }
}
