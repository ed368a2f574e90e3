package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.AppConfig;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class ApkCrackDialog extends DialogBase {
    private Actor okButton;

    @Override
    protected void loadLayout() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/apk_crack_dialog.xml");
    }

    @Override
    protected void findActors() {
        okButton = findActor("ok");
    }

    @Override
    protected void bindListeners() {
        addClickAction(okButton, new Runnable() {
            public void run() {
                AudioManager.playSound("sound.button.click");
                String url = AppConfig.getInstance().getProperty("gp_url");
                // The store link opens only when the gp_url property is set and non-empty.
                // Otherwise the click just plays the sound.
                if (url != null && !"".equals(url)) {
                    Gdx.net.openURI(url);
                }
            }
        });
    }

}
