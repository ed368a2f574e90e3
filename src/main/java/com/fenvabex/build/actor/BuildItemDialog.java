/*
 * Shows one build item's picture, localized name, price and happy value, and lets the player
 * confirm or cancel. The constructor only stores the item and its stored count; the DialogBase
 * hooks then copy the layout, bind and fill the views, and attach the button listeners once the
 * dialog is shown. A positive stored count switches the dialog into place mode, which hides the
 * price and skips the coin check. Confirming ends in close(onBuy), while a coin shortfall shows a
 * toast whose confirm runs onNotEnoughCoins and then switches to the level screen.
 */
package com.fenvabex.build.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.ToastDialog;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class BuildItemDialog extends DialogBase {

    EntityInfo buildItem;
    PopupViews.HappyItemPanel ui = new PopupViews.HappyItemPanel();
    /**
     * Number of copies the player already owns; above zero the confirm button places one instead
     * of buying.
     */
    public int storedCount = 0;

    /**
     * Set through setOnBuy and handed to close() when confirm passes the coin check.
     */
    Runnable onBuy;

    /**
     * Run when the toast about missing coins is confirmed, before the screen switch; skipped when
     * unset.
     */
    Runnable onNotEnoughCoins;

    public BuildItemDialog(EntityInfo buildItem, int storedCount) {
        super(false);
        this.buildItem = buildItem;
        this.storedCount = storedCount;
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayoutByType(this, "buildObjectDisplay");
    }

    @Override
    protected void setupListeners() {
        // Views must be bound before anything below reads ui, which needs the layout copied in
        // setupContent.
        ui.bindViews(this);
        EntityActor e1 = new EntityActor(buildItem);
        // Scales the item picture to the image group's size before centring it there.
        e1.fitToSize(ui.imgGroup.getWidth(), ui.imgGroup.getHeight());
        ui.imgGroup.addActor(e1);
        UiUtils.centerInParent(e1);

        ui.titleLabel.setText(GoodLogic.localization.getString(buildItem.getName()));
        // getOffsetX() is the value shown as the price and the one compared with the player's
        // coins on confirm.
        ui.priceLabel.setText(buildItem.getOffsetX() + "");
        ui.happyValueLabel.setText("+" + buildItem.getOriginY());
        if (storedCount > 0) {
            ui.storedGroup.setVisible(true);
            ui.priceGroup.setVisible(false);
            ui.storedLabel.setText(GoodLogic.localization.getString("strings/label_stored", storedCount));
            ui.confirm.setText(GoodLogic.localization.getString("strings/btn_place"));
        } else {
            ui.storedGroup.setVisible(false);
            ui.priceGroup.setVisible(true);
            ui.confirm.setText(GoodLogic.localization.getString("strings/btn_buy"));
        }
    }

    @Override
    protected void onAfterShow() {
        ui.confirm.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SocializeUser user = PlayerDataStore.getInstance().loadGameState().getUser();
                // Buying needs coins of at least the price value; with a stored copy the check is
                // skipped, so stored 1 and 0 coins still proceeds.
                if (!(storedCount > 0) && user.getCoin() < buildItem.getOffsetX()) {
                    String message = GoodLogic.localization.getString("strings/msg_coin_not_enough");
                    new ToastDialog().setText(message).setOnConfirm(new Runnable() {
                        @Override
                        public void run() {
                            if (onNotEnoughCoins != null) {
                                onNotEnoughCoins.run();
                            }
                            // The switch to the level screen happens whether or not a callback was
                            // set.
                            Match3Game match3Game = GlobalHolder.getValueAs(Match3Game.class);
                            match3Game.showScreen(match3Game.levelScreen);
                        }
                    }).showOn(getStage().getRoot());
                    // Returning here keeps the dialog open behind the toast and means onBuy is not
                    // run.
                    return;
                }
                AudioManager.playSound("sound.panel.in");
                close(onBuy);
            }
        });
        ui.cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");

                // Cancelling closes without a callback.
                close(null);
            }
        });
    }

    public void setOnBuy(Runnable onBuy) {
        this.onBuy = onBuy;
    }

    public void setOnNotEnoughCoins(Runnable onNotEnoughCoins) {
        this.onNotEnoughCoins = onNotEnoughCoins;
    }
}
