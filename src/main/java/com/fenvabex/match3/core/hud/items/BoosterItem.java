/*
 * Top bar item showing the combined count of all booster types from PlayerDataStore; addBooster
 * stores a per-type grant and redisplays the new total.
 */
package com.fenvabex.match3.core.hud.items;

import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class BoosterItem extends TopBarItem {

    @Override
    protected void bindUi() {
        UiLayoutCopier.copyLayoutByType(this, "myBoosterItem");
    }

    @Override
    public void refreshValue() {
        count = PlayerDataStore.getInstance().getTotalBoosterCount();
        countLabel.setText(count + "");
    }

    /**
     * Synchronized on the item, so concurrent grants update the store and label one at a time.
     */
    synchronized public void addBooster(BoosterType type, int count) {
        PlayerDataStore.getInstance().addBoosterCount(type, count);
        countLabel.setText(PlayerDataStore.getInstance().getTotalBoosterCount() + "");
    }
}
