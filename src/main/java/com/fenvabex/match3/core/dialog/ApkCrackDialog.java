/*
 * Dialog built from an XML layout whose "ok" button, once the dialog is shown, plays a click sound
 * and opens the URI stored under the config property "gp_url".
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.GameConfig;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class ApkCrackDialog extends DialogBase {
    private Actor okButton;

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/apk_crack_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        // Only looks the button up here; the click action is attached later, in onAfterShow.
        okButton = findActor("ok");
    }

    @Override
    protected void onAfterShow() {
        addClickAction(okButton, new Runnable() {
            public void run() {
                AudioManager.playSound("sound.button.click");
                String url = GameConfig.getInstance().getProperty("gp_url");
                // A missing or empty property means the click only plays the sound.
                if (url != null && !"".equals(url)) {
                    Gdx.net.openURI(url);
                }
            }
        });
    }

}
