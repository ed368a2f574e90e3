/*
 * Provides one shared, lazily created instance. It scans every booster type and wraps the image of
 * each type unlocked at the next level in a new item.
 */
package com.fenvabex.item;

import com.fenvabex.item.entity.ItemInfo;
import com.fenvabex.match3.core.enums.BoosterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the items (boosters) that passing a level unlocks.
 */
public class ItemManager {
    private static ItemManager instance;

    public static ItemManager getInstance() {
        if (instance == null) {
            instance = new ItemManager();
        }
        return instance;
    }

    /**
     * Items unlocked by passing oldLevel: those whose unlockedLevel is the next level, the same rule
     * as PlayerDataStore.isBoosterUnlocked and BuildManager.getItemsByLevel.
     */
    public List<ItemInfo> getItemsByLevel(int oldLevel) {
        // Each call builds a new list in enum declaration order; the list is empty when no booster
        // unlocks at that level.
        List<ItemInfo> items = new ArrayList<ItemInfo>();
        for (BoosterType type : BoosterType.values()) {
            // Example: oldLevel 4 selects the types whose unlockedLevel is 5.
            if (type.unlockedLevel == oldLevel + 1) {
                items.add(new ItemInfo(type.image));
            }
        }
        return items;
    }
}
