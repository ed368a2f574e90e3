/*
 * Shows a first-login reward line and two sign-in buttons, and runs the caller-supplied callback
 * for whichever button is tapped. On iOS the second button is restyled as Game Center, with a
 * smaller label. Either callback may be null; a tap still removes the dialog.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class LoginDialog extends DialogBase {
	PopupViews.RewardLoginPopup views = new PopupViews.RewardLoginPopup();

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/select_login_dialog.xml");
	}

	@Override
	protected void setupListeners() {
		views.bindViews(this);

		// The reward amount 100 is passed into the localized format string.
		views.rewardLabel.setText(GoodLogic.localization.getString("strings/label_first_login_reward", 100));
		if (GoodLogic.platform == GoodLogic.Platform.ios) {
			views.google.setDrawable(UiUtils.getDrawable("core/gameCenter"));
			views.googleLogin.setText("Game Center  ");
			views.googleLogin.getLabel().setFontScale(0.75f);
		}
	}

	@Override
	protected void onAfterShow() {
		views.facebookLogin.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				// The dialog leaves its parent before the callback runs, and it does so whether or
				// not a callback was set.
				remove();
				if (primaryCallback != null) {
					primaryCallback.run();
				}
				super.clicked(event, x, y);
			};
		});
		views.googleLogin.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				remove();
				if (gameCenterCallback != null) {
					gameCenterCallback.run();
				}
				super.clicked(event, x, y);
			};
		});
	}

	Runnable primaryCallback;
	Runnable gameCenterCallback;
	public void setPrimaryCallback(Runnable cb) {
		primaryCallback = cb;
	}

	public void setGameCenterCallback(Runnable cb) {
		gameCenterCallback = cb;
	}
}
