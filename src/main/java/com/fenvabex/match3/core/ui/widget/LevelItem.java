/*
 * Map entry for one or more levels, built from a named layout with actors "lock", "nomal", "new"
 * and "remind". Unlock state comes from the player's saved pass count. The "new" badge comes from
 * per-level booleans in PlayerDataStore that default to true. Clicking an unlocked item marks its
 * levels viewed and then runs the unlock listener.
 */
package com.fenvabex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class LevelItem extends BaseActor {
    String[] levelNames;
    int requiredPass;
    Runnable onUnlock;
    Actor lockIcon;
    Actor normalIcon;
    Actor newIcon;
    Actor remindIcon;
    String groupName;

    public LevelItem(String levelName, int requiredPass, String groupName) {
        this(new String[]{levelName}, requiredPass, groupName);
    }

    public LevelItem(String[] levelNames, int requiredPass, String groupName) {
        this.levelNames = levelNames;
        this.requiredPass = requiredPass;
        this.groupName = groupName;
        initGroup();
        findIcons();
        refresh();
        setupClick();
    }

    public void refresh() {
        if(isUnlocked()) {
            lockIcon.setVisible(false);
            normalIcon.setVisible(true);
            newIcon.setVisible(hasNewLevel());
        } else {
            lockIcon.setVisible(true);
            normalIcon.setVisible(false);
            newIcon.setVisible(false);
        }
    }

    private void initGroup() {
        UiLayoutCopier.copyLayoutByType(this, groupName);
    }

    private void findIcons() {
        lockIcon = findActor("lock");
        normalIcon = findActor("nomal");
        newIcon = findActor("new");
        remindIcon = findActor("remind");
    }

    private void setupClick() {
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(isUnlocked()) {
                    // Without a listener the click does nothing, and the levels stay marked as
                    // new.
                    if(onUnlock != null) {
                        markViewed();
                        onUnlock.run();
                    }
                }
            }
        });
    }

    public boolean hasNewLevel() {
        for(String levelName : levelNames) {
            // A level name never written to the store counts as new, so a single unseen level
            // lights the badge.
            if(PlayerDataStore.getInstance().getBoolean(levelName, true)) {
                return true;
            }
        }
        return false;
    }

    public void markViewed() {
        for(String levelName : levelNames) {
            // Clears every level's flag; the refresh that follows then hides the badge.
            PlayerDataStore.getInstance().setBoolean(levelName, false, true);
        }
        refresh();
    }

    public boolean isUnlocked() {
        int passCount = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel().intValue();
        // The item is unlocked once passCount reaches requiredPass - 1. For example, requiredPass
        // 5 unlocks after 4 passes, and requiredPass 1 unlocks with 0 passes.
        return passCount >= requiredPass - 1;
    }

    public void setRemindVisible(boolean visible) {
        remindIcon.setVisible(visible);
    }

    public void setUnlockListener(Runnable r) {
        onUnlock = r;
    }
}
