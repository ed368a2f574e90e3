/*
 * A player profile dialog: the saved profile is loaded before the dialog shows and, for a
 * logged-in user, fills the name, level, currency and rank labels. The rank is then requested from
 * the Bmob user service. Replies from the network and from the text-input listener are posted back
 * with Gdx.app.postRunnable before any label changes. Editing the name and picking a head both
 * write through PlayerDataStore, and refreshHead always reads the head back from the store, not
 * from the profile field. Clicking the photo captures part of the screen with a watermark and
 * saves it as a PNG.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.bmob.entity.resps.GetUserRankPositionResp;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.PixmapUtils;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.common.utils.GlobalHolder;

public class ProfileDialog extends DialogBase {
	PlayerProfile profile;
	PopupViews.ProfilePopup views = new PopupViews.ProfilePopup();
	
	@Override
	protected void onBeforeShow() {
		// Loaded before setupListeners, which reads the profile without a null check.
		profile = PlayerDataStore.getInstance().loadGameState();
	}

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/profile_dialog.xml");
	}
	
	@Override
	protected void setupListeners() {
		views.bindViews(this);
		// A logged-out profile leaves every label as the layout defines it and sends no rank
		// request.
		if(profile.isLoggedIn()){
			String displayName = profile.getUser().getDisplayName();
			if(displayName==null){
				displayName = "";
			}
			views.myName.setText(displayName);
			// Levels are shown from the local copy first; a successful rank reply overwrites these
			// two labels with the server's values.
			views.passLevelLabel.setText(""+profile.getUser().getPassLevel());
			views.challengeLevelLabel.setText(""+profile.getUser().getChallengeLevel());
			views.diamondLabel.setText(""+profile.getUser().getDiamond());
			views.coinLabel.setText(""+profile.getUser().getCoin());
			views.rankLabel.setText("loading...");
			loadRankPosition();
			refreshHead();
		}
	}
	
	private void loadRankPosition() {
		if(profile.isLoggedIn()){
			int level = profile.getUser().getPassLevel();
			int challangeLevel = profile.getUser().getChallengeLevel();
			Integer crack = profile.getUser().getCrack();
			// Sent as true only when crack is exactly 1; null or any other value sends false.
			boolean striaght = crack!=null && crack.intValue()==1;
			Bmob.userService.getUserRankPosition(level,challangeLevel,striaght,new BmobCallback(){
				@Override
				public void callback(CallbackData data) {
					// On failure or a null reply nothing is updated, so the rank label keeps
					// showing "loading...".
					if (data.result) {
						GetUserRankPositionResp data2 = (GetUserRankPositionResp) data.data;
						if(data2!=null){
							passLevel = data2.getPassLevel();
							challengeLevel = data2.getChallengeLevel();
							rankCount = data2.getCount();
							// The reply may arrive off the render thread, so the label update is
							// posted to it instead of touching actors here.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									updateRankLabels();
								}
							});
						}
					}
				}
			});
		}
	}
	
	/**
	 * Shows the values stored by the rank callback; for example, rankCount 5 shows "# 5".
	 */
	private void updateRankLabels() {
		views.passLevelLabel.setText(""+passLevel);
		views.challengeLevelLabel.setText(""+challengeLevel);
		views.rankLabel.setText("# " + rankCount);
	}

	/**
	 * Written by the rank callback and read in updateRankLabels; rankCount is 0 until a reply
	 * arrives.
	 */
	int passLevel;
	int challengeLevel;
	int rankCount = 0;

	@Override
	protected void onAfterShow() {
		views.photo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				try{
					// The image goes to a fixed name in external storage; any earlier file with
					// that name is deleted first.
					String name = GameConfig.appName+"_shareimage.png";
					FileHandle file = Gdx.files.external(name);
					if(file.exists()){
						file.delete();
					}
					// capture region in 1280x720 design coordinates, scaled to the real screen
					float rx = 36,
					ry = 298,
					rw = 648,
					rh = 758;
					int screenWidth = Gdx.graphics.getWidth();
					int screenHeight = Gdx.graphics.getHeight();
					int width = 1280;
					int height = 720;
					// Each value is scaled by the real-to-design ratio: on a 1920x1080 screen, x
					// 36 becomes 54, width 648 becomes 972, y 298 becomes 447 and height 758
					// becomes 1137, all truncated to int.
					rx = rx * screenWidth / width;
					rw = rw * screenWidth / width;
					ry = ry * screenHeight / height;
					rh = rh * screenHeight / height;
					Pixmap pixmap = PixmapUtils.captureScreen((int)rx, (int)ry, (int)rw, (int)rh,true);
					Texture mark = new Texture(Gdx.files.internal("imageCommon/gameMark.png")); 
					// The texture data must be prepared before consumePixmap can hand out its
					// pixel data for drawing onto the capture.
					mark.getTextureData().prepare();
					Pixmap markPixmap = mark.getTextureData().consumePixmap();
					float startX = 169.6f,
						startY = 110.4f;
					// Both offsets are scaled by the height ratio only; on a 1080-high screen
					// 169.6 becomes 254 and 110.4 becomes 165 after truncation.
					Pixmap newDrawOverlayAnchored = PixmapUtils.drawOverlayAnchored(pixmap, markPixmap, 12, (int)(startX * screenHeight / height), (int)(startY * screenHeight / height), 1.0f);
					FileHandle fileHandle = Gdx.files.external(name);
					PixmapIO.writePNG(fileHandle, newDrawOverlayAnchored);
					// All three pixmaps are disposed once the PNG is written, since they hold
					// native memory.
					newDrawOverlayAnchored.dispose();
					pixmap.dispose();
					markPixmap.dispose();
					shareImage(fileHandle);
				}catch(Exception e){
					e.printStackTrace();
				}
				super.clicked(event, x, y);
			}
		});
		views.logout.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				// Logging out waits until the dialog has closed and then shows the menu screen;
				// with no login service, the dialog just closes.
				close(new Runnable(){
					@Override
					public void run() {
						if(GoodLogic.loginService!=null){
							GoodLogic.loginService.logout(null);
							Match3Game match3Game = (Match3Game) GlobalHolder.getValue();
							match3Game.showScreen(match3Game.menuScreen);
						}
					}
				});
				super.clicked(event, x, y);
			}
		});
		views.editName.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				showEditNameInput();
			}
		});
		views.head.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.panel.in");
				showHeadPicker();
			}
		});
		views.editHead.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.panel.in");
				showHeadPicker();
			}
		});
	}


	private void shareImage(FileHandle fileHandle) {
	}

	private void showEditNameInput(){
		// The text input reply is moved onto the render thread, then trimmed; a blank name or one
		// equal to the profile's current name is ignored. For example, "  Ann " becomes "Ann".
		Input.TextInputListener listener = new Input.TextInputListener(){
			@Override
			public void input(final String text) {
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {
						String nameText = text.trim();
						if(nameText.length()>0
						&& !nameText.equals(profile.getUser().getDisplayName())){
							views.myName.setText(nameText);
							updateDisplayName(nameText);
						}
					}
				});
			}
			@Override
			public void canceled() {}
		};
		String title = GoodLogic.localization.getString("strings/title_edit");
		// The current label text is offered as the starting value of the input box.
		String current = views.myName.getText().toString();
		String hint = "";
		Gdx.input.getTextInput(listener, title, current, hint);
	}

	
	/**
	 * Saves the new name locally first, on the stored profile (the head picker may have saved a
	 * new head since this dialog opened). The server update then sends only objectId and
	 * displayName. A failed update leaves the local change in place and shows no toast.
	 */
	private void updateDisplayName(String nameText) {
		SocializeUser user = new SocializeUser();
		profile = PlayerDataStore.getInstance().loadGameState();
		profile.getUser().setDisplayName(nameText);
		PlayerDataStore.getInstance().saveGameState(profile);
		user.setObjectId(profile.getUser().getObjectId());
		user.setDisplayName(nameText);
		Bmob.userService.updateUser(user, new BmobCallback(){
			@Override
			public void callback(CallbackData data) {
				if(data.result){
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							String string = GoodLogic.localization.getString("msg_oper_succeed");
							new Toast().setText(string).show(getStage());
						}
					});
				}
			}
		});
	}

	/**
	 * The picker calls refreshHead when it finishes, so the new head appears here. If this dialog
	 * has no stage, the picker is created but never added.
	 */
	private void showHeadPicker(){
		HeadPickerDialog dialog = new HeadPickerDialog();
		dialog.showDialog();
		dialog.setCallback(new Runnable(){
			@Override
			public void run() {
				refreshHead();
			}
		});
		Stage stage = getStage();
		if(stage!=null){
			stage.addActor(dialog);
			UiUtils.centerInStage(dialog, stage);
		}
	}

	/**
	 * The head is read from the store, so a head that the picker has just saved shows up even
	 * though the profile field is older. Only file names starting with "head" are mapped under
	 * "common/" (for example, "head3.png" becomes "common/head3.png"); any other value leaves the
	 * current drawable.
	 */
	private void refreshHead() {
		String headPicFileName = PlayerDataStore.getInstance().loadGameState().getUser().getHeadPicFileName();
		if(headPicFileName!=null && headPicFileName.startsWith("head")){
			String headPictureFile = "common/"+headPicFileName;
			views.head.setDrawable(UiUtils.getDrawable(headPictureFile));
		}
	}
}
