/*
 * Opens the settings on the map to switch sound off, then shows a BuyHeartDialog by hand and buys
 * hearts with coins. Before each tap the test waits for the named actor and then one more frame.
 * The game is always stopped in finally.
 */
package com.fenvabex.match3.core.dialog;

import com.fenvabex.StartedGame;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void settingsToggleSoundAndHeartsCostThreeHundredEachUpToFiveLives() throws Exception {
        final StartedGame g = StartedGame.atMenu();
        try {
            // stories and guides seen, so nothing covers the map once its flow has run
            PlayerDataStore.getInstance().setStorySeq(3);
            PlayerDataStore.getInstance().setGuideSeq(99);
            // The map screen holds the setting button.
            g.show(g.game.levelScreen);
            g.host.frames(2);
            // SettingDialog names its hooks setupContent/setupListeners/onAfterShow like the others
            assertTrue(g.host.tap("setting"));
            g.waitFor("soundOn");
            g.host.frames(1);
            g.host.tap("soundOn");
            // Tapping soundOn turns sound off and swaps the button for soundOff.
            assertFalse(AudioManager.soundEnabled);
            assertNotNull(g.host.find("soundOff"));
            g.host.tap("close");
            assertTrue(g.host.waitFor(5, () -> g.host.find("soundOff") == null));

            PlayerDataStore.getInstance().setLives(3);
            PlayerDataStore.getInstance().setCoin(1000);
            // The dialog is shown, added to the stage directly, then centred.
            BuyHeartDialog dialog = new BuyHeartDialog(true);
            dialog.showDialog();
            g.host.stage().addActor(dialog);
            UiUtils.centerInStage(dialog, g.host.stage());
            g.waitFor("incr");
            g.host.frames(1); // the show animation ends
            g.host.tap("incr");
            // One tap gives 2 hearts at 300 coins each, so 600.
            assertEquals("2", dialog.ui.numLabel.getText().toString());
            assertEquals("600", dialog.ui.buy.getLabel().getText().toString());
            g.host.tap("incr");
            // 3 lives plus 2 already reach five, so a further tap keeps 2.
            assertEquals("2", dialog.ui.numLabel.getText().toString());
            g.host.tap("buy");
            // 1000 minus 600 leaves 400, and lives go from 3 to 5; the dialog then leaves the
            // stage.
            assertEquals(400, PlayerDataStore.getInstance().getCoin());
            assertEquals(5, PlayerDataStore.getInstance().getLives());
            assertTrue(g.host.waitFor(5, () -> dialog.getStage() == null));
        } finally {
            g.stop();
        }
    }
}
