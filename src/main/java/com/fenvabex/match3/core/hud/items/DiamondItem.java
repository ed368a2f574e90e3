/*
 * Top bar item showing the diamond balance from PlayerDataStore; clicking its add button plays a
 * panel sound and opens the diamond purchase dialog, whose close hook runs the item's
 * completeAction.
 */
package com.fenvabex.match3.core.hud.items;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.dialog.BuyDiamondDialog;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class DiamondItem extends TopBarItem {
    public DiamondItem(boolean showAdd) {
        super(showAdd);
    }

    public DiamondItem() {
        super();
    }

    @Override
    protected void bindUi() {
        UiLayoutCopier.copyLayoutByType(this, "myDiamondItem");
    }
    @Override
    public void onItemClick() {
        AudioManager.playSound("sound.panel.in");

        DialogBase dialog = new BuyDiamondDialog(true).showDialog();
        dialog.setOnClose(completeAction);
        Stage stage = getStage();
        // The dialog is attached and centred only when this item is on a stage; otherwise it is
        // created but never shown.
        if(stage != null) {
            stage.addActor(dialog);
            UiUtils.centerInStage(dialog, stage);
        }

    }
    @Override
    public void refreshValue() {
        count = PlayerDataStore.getInstance().getDiamond();
        countLabel.setText(count + "");
    }

    /**
     * Stores the change, then refreshValue rereads the total into count and the label.
     */
    @Override
    public void applyValue(int diff) {
        PlayerDataStore.getInstance().addDiamond(diff);
        refreshValue();
    }
 }
