/*
 * Top bar item showing the player's coin balance from PlayerDataStore, with the add button visible
 * only when constructed with showAdd true.
 */
package com.fenvabex.match3.core.hud.items;

import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class CoinItem extends TopBarItem {
    public CoinItem(boolean showAdd) {
        super(showAdd);
    }

    public CoinItem() {
        super();
    }

    @Override
    protected void bindUi() {
        UiLayoutCopier.copyLayoutByType(this, "myCoinItem");
    }

    @Override
    public void refreshValue() {
        count = PlayerDataStore.getInstance().getCoin();
        countLabel.setText(count + "");
    }

    /**
     * Writes the change to the store first, then rereads it, so the label matches the stored
     * coins.
     */
    @Override
    public void applyValue(int diff) {
        PlayerDataStore.getInstance().addCoin(diff);
        refreshValue();
    }
}
