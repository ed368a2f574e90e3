/*
 * Diamond shop. A vertically scrolling table lists six diamond packs in two rows of three, with an
 * extra full-width bank pack row on top when enough bank diamonds are saved. Each row item reads
 * its product data and local price when it is built, and starts its own purchase on click. Results
 * come back through the billing callback on the render thread into onPurchaseResult. Success flies
 * diamonds to the counter bar and reports the purchase; after the effect ends, it refreshes the
 * bar, syncs the user and hides the loading overlay. The bank pack also clears the stored bank
 * diamonds and removes its row.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.DiamondFlyEffect;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.NumberSplitter;
import com.fenvabex.utils.PreferentialOffer;

import java.util.List;
import java.util.Map;

public class BuyDiamondDialog extends DialogBase {
    PopupViews.LoadingPopup ui = new PopupViews.LoadingPopup();

    TopBarItem coinBar;

    /**
     * Set only when the bank row is added. removeBankItem clears it, so the bank reset runs once.
     */
    DiamondLineItem bankItem;

    /**
     * Set by showLoading and cleared by hideLoading, in step with the loading overlay's
     * visibility.
     */
    boolean purchasing = false;

    public BuyDiamondDialog(boolean showCloseButton) {
        super(showCloseButton);
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/buy_diamond_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);

        final Table table = new Table();
        ScrollPane scroll = new ScrollPane(table);
        // Horizontal scrolling is off and vertical scrolling stays on; the pane fills
        // contentGroup's size.
        scroll.setScrollingDisabled(true, false);
        scroll.setSize(ui.contentGroup.getWidth(), ui.contentGroup.getHeight());
        scroll.setPosition(0, 0);
        ui.contentGroup.addActor(scroll);

        DiamondLineItem item1 = new DiamondLineItem(BuyDiamondType.diamonds1);
        DiamondLineItem item2 = new DiamondLineItem(BuyDiamondType.diamonds2);
        DiamondLineItem item3 = new DiamondLineItem(BuyDiamondType.diamonds3);
        DiamondLineItem item4 = new DiamondLineItem(BuyDiamondType.diamonds4);
        DiamondLineItem item5 = new DiamondLineItem(BuyDiamondType.diamonds5);
        DiamondLineItem item6 = new DiamondLineItem(BuyDiamondType.diamonds6);

        // The bank row needs at least BuyDiamondType.bankDiamonds.count saved bank diamonds, and
        // it spans the three pack columns below it.
        if (PlayerDataStore.getInstance().getBankDiamond()
                >= BuyDiamondType.bankDiamonds.count) {
            table.row();
            table.defaults().align(Align.center);
            bankItem = new BankDiamondItem(BuyDiamondType.bankDiamonds);
            table.add(bankItem).colspan(3);
        }

        table.row();
        table.add(item1);
        table.add(item2);
        table.add(item3);

        table.row();
        table.add(item4);
        table.add(item5);
        table.add(item6);

        // Creates and attaches the diamond counter bar that the fly effect targets.
        findCloseButton();
    }

    @Override
    public void close(Runnable callback) {
        bindClose();
        super.close(callback);
    }

    private void findCloseButton() {
        coinBar = new DiamondItem(false);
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

    private void showLoading() {
        ui.loading.setVisible(true);
        purchasing = true;
    }

    private void hideLoading() {
        ui.loading.setVisible(false);
        purchasing = false;
    }

    /**
     * Bank pack row. It has its own layout and an offer countdown refreshed every frame, and its
     * purchase also clears the bank on success.
     */
    class BankDiamondItem extends DiamondLineItem {
        PopupViews.SaleTimePanel saleTimePanel;

        public BankDiamondItem(BuyDiamondType type) {
            super(type);
        }

        /**
         * Called from the DiamondLineItem constructor, before this class's own field initializers
         * run.
         */
        @Override
        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this, "buyBankDiamondLine");
        }

        /**
         * Also runs inside the super constructor. saleTimePanel is assigned here, so giving that
         * field an initializer would overwrite this value once construction finishes.
         */
        @Override
        protected void bindView() {
            super.bindView();

            saleTimePanel = new PopupViews.SaleTimePanel();
            saleTimePanel.bindViews(this);

            // The reference price always comes from the enum value with a dollar sign, never from
            // a billing string.
            saleTimePanel.origPriceLabel.setText("$" + BuyDiamondType.bankDiamonds.origPrice);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Refreshed every frame with the offer's remaining time.
            saleTimePanel.timeLabel.setText(
                    PreferentialOffer.getInstance().getRemainingTime());
        }

        @Override
        protected void purchase() {
            GoodLogicCallback callback = new GoodLogicCallback() {
                @Override
                public void callback(final CallbackData data) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            saleTimePanel.buy.getImage().setColor(Color.WHITE);
                            saleTimePanel.buy.setTouchable(Touchable.enabled);
                            // On success, the bank row is removed and the stored bank diamonds set
                            // to 0 before the purchase is reported. On failure the overlay hides
                            // at once; on success it waits for the fly effect to finish.
                            onPurchaseResult(data, count, saleTimePanel.img);
                            if (data.result) {
                                removeBankItem();
                                reportPurchase(type, (String) data.data);
                            } else {
                                hideLoading();
                            }
                        }
                    });
                }
            };
            saleTimePanel.buy.getImage().setColor(Color.LIGHT_GRAY);
            saleTimePanel.buy.setTouchable(Touchable.disabled);
            showLoading();
            if (GameConstants.hasTutorial) {
                GoodLogicCallback.CallbackData data = new GoodLogicCallback.CallbackData();
                data.result = true;
                data.msg = "strings/msg_buy_succeed";
                callback.callback(data);
            } else {
                if (GoodLogic.billingService != null) {
                    GoodLogic.billingService.fetchAsync(produceId, callback);
                }
            }
        }
    }

    /**
     * One pack. It copies the pack's fields when built, loads its layout, binds its views, then
     * listens for clicks on the whole item, not just the button.
     */
    class DiamondLineItem extends BaseActor {
        BuyDiamondType type;

        protected int count;
        protected String imageName;
        protected String produceId;
        protected float price;
        protected String localPrice;

        PopupViews.BuyTagPanel panel;

        public DiamondLineItem(BuyDiamondType type) {
            this.type = type;

            produceId = type.produceId;
            imageName = type.imageName;
            count = type.count;
            price = type.price;
            if (GoodLogic.billingService != null) {
                // A local price string is used only when the billing info map exists and holds a
                // "price" entry.
                Map<String, String> info = GoodLogic.billingService.fetchInfo(type.produceId);
                if (info != null && info.get("price") != null)
                    localPrice = info.get("price");
            }

            // loadLayout and bindView can be overridden and run from this constructor, so a
            // subclass override sees that subclass's fields before they are initialized.
            loadLayout();
            bindView();
        }

        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this, "buyDiamondLine");
        }

        protected void bindView() {
            panel = new PopupViews.BuyTagPanel();
            panel.bindViews(this);

            panel.img.setDrawable(UiUtils.getDrawable(imageName));
            panel.coinsLabel.setText(count + "");
            // Shows "$ " plus the enum price unless a billing price string was found.
            panel.buy.setText("$ " + price);
            if (localPrice != null) {
                panel.buy.setText(localPrice);
            }
            panel.tagGroup = (Group) findActor("tagGroup");
            panel.tagLabel = (Label) findActor("tagLabel");
            // popular takes precedence over best; when neither is set, the tag group is hidden.
            if (type.popular) {
                panel.tagGroup.setVisible(true);
                panel.tagLabel.setText(GoodLogic.localization.getString("strings/label_most_popular"));
            } else if (type.best) {
                panel.tagGroup.setVisible(true);
                panel.tagLabel.setText(GoodLogic.localization.getString("strings/label_best_deal"));
            } else {
                panel.tagGroup.setVisible(false);
            }

            bindClick();
        }

        /**
         * Grays and disables the buy button and shows the loading overlay until the callback runs.
         * In tutorial mode a success result is passed directly; otherwise the billing service is
         * asked. With no billing service nothing calls back, so the button stays disabled.
         */
        protected void purchase() {
            GoodLogicCallback callback = new GoodLogicCallback() {
                @Override
                public void callback(final CallbackData data) {
                    // Posted to the render thread because the callback may come from the billing
                    // side.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            panel.buy.getImage().setColor(Color.WHITE);
                            panel.buy.setTouchable(Touchable.enabled);
                            onPurchaseResult(data, count, panel.img);
                            if (data.result) {
                                // data.data is cast to String and reported with the pack type. A
                                // failure hides the overlay here, while success leaves that to the
                                // fly effect.
                                reportPurchase(type, (String) data.data);
                            } else {
                                hideLoading();
                            }
                        }
                    });
                }
            };
            panel.buy.getImage().setColor(Color.LIGHT_GRAY);
            panel.buy.setTouchable(Touchable.disabled);
            showLoading();
            if (GameConstants.hasTutorial) {
                GoodLogicCallback.CallbackData data = new GoodLogicCallback.CallbackData();
                data.result = true;
                data.msg = "strings/msg_buy_succeed";
                callback.callback(data);
            } else {
                if (GoodLogic.billingService != null) {
                    GoodLogic.billingService.fetchAsync(produceId, callback);
                }
            }
        }

        private void bindClick() {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    purchase();
                }
            });
        }
    }

    /**
     * Submits the pack type and purchase info to CloudSync, with null as the third argument.
     */
    private void reportPurchase(BuyDiamondType type, String purchaseInfo) {
        CloudSync.submitPurchase2(type, purchaseInfo, null);
    }

    private void onPurchaseResult(GoodLogicCallback.CallbackData data, final int coinsEarned, Actor buyBtn) {
        if (data.result) {
            animateDiamonds(coinsEarned, buyBtn);
            String succeed = GoodLogic.localization.getString("strings/msg_buy_succeed");
            Toast toast = new Toast().setText(succeed);
            toast.show(getStage());
        } else {
            String failed = GoodLogic.localization.getString("strings/msg_buy_failed");
            Toast toast = new Toast().setText(failed);
            toast.showError(getStage());
        }
    }

    /**
     * The effect starts at buyBtn's center in stage coordinates and targets the bar icon's stage
     * position.
     */
    private void animateDiamonds(final int coinEarned, Actor buyBtn) {
        Vector2 pos = buyBtn.localToStageCoordinates(new Vector2(
                buyBtn.getWidth() / 2, buyBtn.getHeight() / 2));
        Vector2 targetPos = coinBar.getIconStagePosition();

        // NumberSplitter turns the earned amount into parts. The effect flies one diamond per
        // part, 0.1 s apart and 0.3 s each, and arrival index i adds part i to the bar, so the bar
        // grows by the sum of the parts.
        final List<Integer> amounts = NumberSplitter.splitAmount(coinEarned);

        FlyEffectBase effect = new DiamondFlyEffect(amounts.size())
                .setStagger(0.1f)
                .setFlyDuration(0.3f);
        effect.setStartPosition(pos)
                .setTargetPosition(targetPos);
        effect.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            @Override
            public void onArrive(int index) {
                AudioManager.playSound("sound.coin");
                if (coinBar != null) {
                    coinBar.applyValue(amounts.get(index));
                }
            }
        });
        effect.setOnFinished(new Runnable() {
            @Override
            public void run() {
                // Half a second after the effect finishes, the bar reloads its stored value, the
                // user is synced and the loading overlay hides.
                addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showCoinBar();
                                CloudSync.submitUser2();
                                hideLoading();
                            }
                        })
                ));
            }
        });
        getStage().addActor(effect);
        effect.fly();
    }

    private void removeBankItem() {
        // The null check makes repeated calls harmless. The first call sets the stored bank
        // diamonds to 0 and removes the row from the table.
        if (bankItem != null) {
            PlayerDataStore.getInstance().setBankDiamond(0);
            bankItem.remove();
            bankItem = null;
        }
    }
}
