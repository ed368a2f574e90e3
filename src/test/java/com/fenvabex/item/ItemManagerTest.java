/*
 * Checks which booster ItemManager reports for a level, compared by image: level 3 gives
 * removeOne, level 8 gives bomb and level 4 an empty list.
 */
package com.fenvabex.item;

import com.fenvabex.match3.core.enums.BoosterType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ItemManagerTest {
    @Test
    public void passingTheLevelBeforeABoostersUnlockLevelShowsThatBooster() {
        ItemManager items = ItemManager.getInstance();
        assertEquals(BoosterType.removeOne.image, items.getItemsByLevel(3).get(0).getImage());
        assertEquals(BoosterType.bomb.image, items.getItemsByLevel(8).get(0).getImage());
        assertTrue(items.getItemsByLevel(4).isEmpty());
    }
}
