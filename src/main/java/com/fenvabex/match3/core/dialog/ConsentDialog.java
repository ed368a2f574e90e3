/*
 * Consent prompt. Accepting stores the consent flag in PlayerDataStore and closes the dialog with
 * no callback. The privacy button opens the policy page through the platform and leaves the dialog
 * open.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class ConsentDialog extends DialogBase {

    PopupViews.PrivacyAcceptPopup ui = new PopupViews.PrivacyAcceptPopup();

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/consent_dialog.xml");
    }

    @Override
    public void setupListeners() {
        ui.bindViews(this);
    }

    @Override
    protected void onAfterShow() {
        addClickAction(ui.accept, new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.in");
                PlayerDataStore.getInstance().setAcceptConsent(true);
                close(null);
            }
        });
        addClickAction(ui.privacy, new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.in");
                // Gdx.net.openURI hands the address to the platform, normally the system browser,
                // and the dialog stays open.
                Gdx.net.openURI("http://privacy.example/privacy/game/privacy_policy.html");
            }
        });
    }
}
