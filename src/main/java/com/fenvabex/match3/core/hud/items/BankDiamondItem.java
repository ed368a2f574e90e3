/*
 * Shows the player's bank diamond total in a top bar item, with a progress bar added under the
 * layout's "progressGroup", and opens the bank purchase dialog. The TopBarItem constructor calls
 * bindUi, then findViews, then refreshValue, so the bar exists before the first refresh reads the
 * stored total. refreshValue and applyValue both go through PlayerDataStore, which supplies the
 * shown number.
 */
package com.fenvabex.match3.core.hud.items;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.dialog.BuyBankDiamondDialog;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class BankDiamondItem extends TopBarItem {
    /**
     * Assigned in findViews, which runs inside the superclass constructor; the field has no
     * initializer, so Java does not reset it after that constructor returns.
     */
    private ProgressBar progressBar;

    @Override
    protected void bindUi() {
        UiLayoutCopier.copyLayoutByType(this, "myBankDiamondItem");
    }


    @Override
    protected void findViews() {
        super.findViews();
        Group progressGroup = (Group) findActor("progressGroup");
        // 初始化进度条
        TextureRegion bg = UiUtils.getTextureRegion("interface/bankProgressBg");
        TextureRegion fg = UiUtils.getTextureRegion("interface/bankProgress");
        progressBar = new ProgressBar(BuyDiamondType.bankDiamonds.count, bg, fg);
        progressBar.setSize(progressGroup.getWidth(), progressGroup.getHeight());
        progressBar.setProgress(0f);

        progressGroup.addActor(progressBar);
    }

    @Override
    public void onItemClick() {
        DialogBase dialog = new BuyBankDiamondDialog().showDialog();
        dialog.setOnClose(completeAction);
        Stage stage = getStage();
        // Without a stage the dialog is built but never attached, so nothing is shown.
        if(stage != null) {
            stage.addActor(dialog);
            UiUtils.centerInStage(dialog, stage);
        }
    }

    @Override
    public void refreshValue() {
        count = PlayerDataStore.getInstance().getBankDiamond();
        countLabel.setText(count + "");
        progressBar.setProgress(count);
        // This overrides the constructor's showAdd choice: the button appears only once the total
        // reaches the same value the bar was built with.
        addButton.setVisible(count >= BuyDiamondType.bankDiamonds.count); // 存满才显示按钮
    }

    @Override
    public void applyValue(int diff) {
        PlayerDataStore.getInstance().addBankDiamond(diff);
        refreshValue();
    }

}
