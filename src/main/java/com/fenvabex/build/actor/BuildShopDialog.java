/*
 * Presents the room shop as a horizontally scrolling two-row grid of item cards, with a coin bar
 * placed near the top-left. The constructor loads the sorted catalogue for one fixed room and the
 * player's owned counts; setupListeners then builds the scroll pane, the cards and the coin bar,
 * and onAfterShow wires each card's click. Clicking an available card opens a BuildItemDialog
 * inside the shop's display group. That dialog's callbacks close this shop and then either add the
 * item to the RoomEditorPanel or save that panel. A card's flag named unlocked is true when the
 * item's level requirement is not yet met, and such cards ignore clicks.
 */
package com.fenvabex.build.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.build.BuildManager;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuildShopDialog extends DialogBase {
    Table itemTable;
    List<BuildItemCard> itemCards;
    TopBarItem host;
    PopupViews.ContentTypePopup ui = new PopupViews.ContentTypePopup();
    /**
     * Editor that receives a bought item, or is saved when coins run short.
     */
    RoomEditorPanel buildPanel;

    List<EntityInfo> buildItems;

    Map<Integer, Integer> ownedCounts;

    public BuildShopDialog(RoomEditorPanel buildPanel) {
        this.buildPanel = buildPanel;
        // The catalogue is always taken for roomA here, independent of the room buildPanel shows.
        buildItems = BuildManager.getInstance().getSortedItems("roomA");
        // Counts are keyed by item id.
        ownedCounts = BuildManager.getInstance().getOwnedItems();
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/buy_build_items_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        itemTable = new Table();
        ScrollPane pane = new ScrollPane(itemTable);
        // Scrolling is allowed only horizontally; vertical scrolling is disabled.
        pane.setScrollingDisabled(false, true);
        pane.setSize(ui.contentGroup.getWidth(), ui.contentGroup.getHeight());
        pane.setPosition(0, 0);
        ui.contentGroup.addActor(pane);
        // findCloseButton builds and lays out the item cards, so it must run after itemTable
        // exists; setupGrayBg then adds the coin bar.
        findCloseButton();
        setupGrayBg();
    }

    private void findCloseButton() {
        SocializeUser user = PlayerDataStore.getInstance().loadGameState().getUser();
        // The player's next level is one past the passed level, e.g. passed level 9 gives 10.
        int passLevel = user.getPassLevel() + 1;

        itemCards = new ArrayList<BuildItemCard>();

        for (EntityInfo buildItem : buildItems) {
            // True when the next level is still below the item's required level, e.g. next level
            // 10 with requirement 12; those cards show the level label and cannot be opened.
            boolean unlocked = passLevel < buildItem.getOriginX();
            // Items with no entry in the owned map count as zero stored.
            Integer storedCount = ownedCounts.get(buildItem.getIndex());
            BuildItemCard card = new BuildItemCard(buildItem, storedCount != null ? storedCount : 0, unlocked);
            itemCards.add(card);
        }

        // Each row gets ceil(n/2) slots; cards at even positions fill the first row and odd
        // positions the second, so neighbours stack into columns.
        int halfIndex = itemCards.size() / 2;
        if (itemCards.size() % 2 == 1) halfIndex++;
        itemTable.row();
        // the added-card count runs on through both rows
        int index = 0;
        for (int i = 0; i < halfIndex && index < itemCards.size(); i++, index++) {
            BuildItemCard card = itemCards.get(i * 2);
            itemTable.add(card);
        }
        itemTable.row();
        for (int i = 0; i < halfIndex && index < itemCards.size(); i++, index++) {
            BuildItemCard card = itemCards.get(i * 2 + 1);
            itemTable.add(card);
        }
    }

    private void setupGrayBg() {
        // Creates the coin display kept in host; bindClose places and shows it.
        host = new CoinItem(false);
        bindClose();
    }

    private void bindClose() {
        // Puts the bar's top edge 720 up inside a 720-high band centred in the design height, 10
        // in from the left, e.g. design height 800 puts the top at 760.
        host.setPosition(10, 720 - host.getHeight() + (GameConfig.designHeight - 720f) / 2);
        host.fadeIn();
        addActor(host);
    }

    @Override
    protected void onAfterShow() {
        // Each listener captures its own final card, so a click opens that card's item.
        for (final BuildItemCard card : itemCards) {
            card.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Cards flagged unlocked, meaning the level requirement is unmet, ignore taps.
                    if (!card.unlocked) {
                        AudioManager.playSound("sound.panel.in");
                        openBuildPanel(card);
                    }
                }
            });
        }
    }

    private void openBuildPanel(final BuildItemCard card) {
        BuildItemDialog dialog = new BuildItemDialog(card.buildItem, card.storedCount);
        // The item dialog is shown, then placed inside displayGroup and centred there.
        dialog.showDialog();
        ui.displayGroup.addActor(dialog);
        UiUtils.centerInParent(dialog);

        Runnable onBuy = new Runnable() {
            @Override
            public void run() {
                // The shop closes itself and, through close's callback, adds the item to the
                // editor and then runs this dialog's onClose if one is set.
                BuildShopDialog.this.close(new Runnable() {
                    @Override
                    public void run() {
                        buildPanel.addItem(card.buildItem);
                        if (onClose != null) {
                            onClose.run();
                        }
                    }
                });
            }
        };

        Runnable onNotEnoughCoins = new Runnable() {
            @Override
            public void run() {
                // Closes the shop and then saves the editor's pending changes; BuildItemDialog
                // runs this before it switches to the level screen.
                BuildShopDialog.this.close(new Runnable() {
                    @Override
                    public void run() {
                        buildPanel.save();
                    }
                });
            }
        };

        dialog.setOnBuy(onBuy);
        dialog.setOnNotEnoughCoins(onNotEnoughCoins);
    }

    private class BuildItemCard extends BaseActor {

        /**
         * The card's own view holder, shadowing the dialog's ui field inside this class.
         */
        PopupViews.StoredItemPanel ui = new PopupViews.StoredItemPanel();

        public EntityInfo buildItem;
        public int storedCount = 0;
        public boolean unlocked;

        public BuildItemCard(EntityInfo buildItem, int storedCount, boolean unlocked) {
            this.buildItem = buildItem;
            this.storedCount = storedCount;
            this.unlocked = unlocked;
            setName(buildItem.getIndex() + "");
            buildItemView();
        }

        private void buildItemView() {
            UiLayoutCopier.copyLayoutByType(this, "buildObjectItem");
            ui.bindViews(this);

            EntityActor e1 = new EntityActor(buildItem);
            e1.fitToSize(ui.imgGroup.getWidth(), ui.imgGroup.getHeight());
            ui.imgGroup.addActor(e1);
            UiUtils.centerInParent(e1);
            ui.priceLabel.setText(buildItem.getOffsetX() + "");
            ui.storedLabel.setText(GoodLogic.localization.getString("strings/label_stored", storedCount));
            ui.lockedLabel.setText(GoodLogic.localization.getString("strings/game_level", buildItem.getOriginX()));
            // There are three states: an unmet level shows only the level label on the alternate
            // background; otherwise a stored count above zero shows the stored group, and zero
            // shows the price.
            if (unlocked) {
                ui.lockedLabel.setVisible(true);
                ui.priceGroup.setVisible(false);
                ui.storedGroup.setVisible(false);
                ui.itemBg.setDrawable(UiUtils.getDrawable("roomCommon/itemBg2"));
            } else {
                if (storedCount > 0) {
                    ui.lockedLabel.setVisible(false);
                    ui.priceGroup.setVisible(false);
                    ui.storedGroup.setVisible(true);
                } else {
                    ui.lockedLabel.setVisible(false);
                    ui.priceGroup.setVisible(true);
                    ui.storedGroup.setVisible(false);
                }
            }
        }
    }
}
