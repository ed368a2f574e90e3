/*
 * Room editing screen: it loads the build layout, pins the navigation buttons to the stage edges,
 * creates a coin HUD and a RoomEditorPanel that shares that HUD, then plays the room story
 * followed by its guide. Button handlers are attached in onAppear. goBack saves the panel before
 * switching to the level screen. The shop button fades the HUD out while a BuildShopDialog is open
 * and brings it back when the dialog closes.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.build.actor.BuildShopDialog;
import com.fenvabex.build.actor.RoomEditorPanel;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.GuideManager;
import com.fenvabex.utils.StoryManager;

public class BuildScreen extends BaseScreen {
	PopupViews.NavigationBar ui = new PopupViews.NavigationBar();
	RoomEditorPanel buildPanel;
	String roomId;
	TopBarItem buildHud;

	@Override
	protected void createStage() {
		super.createStage();
		// Sets the stage debug color to opaque white, with every channel at 1.
		stage.getDebugColor().r=1;
		stage.getDebugColor().g=1;
		stage.getDebugColor().b=1;
		stage.getDebugColor().a=1;
	}

	@Override
	protected void onEnter() {
		AdHelper.hideBannerAd();
		
		super.addLayout("ui/screen/build_screen.xml");
		ui.bindViews(stage.getRoot());
		
		// createHud must run before createPanel because the panel is constructed with buildHud.
		// The panel is set up and centered only after it has been added to contentGroup.
		layoutUi();
		createHud();
		createPanel();
		
		ui.contentGroup.addActor(buildPanel);
		buildPanel.setup();
		UiUtils.centerInParent(buildPanel);
		
		addHud();
		
		//播放剧情动画
		StoryManager.getInstance().playStory("room", getStage().getRoot(), new Runnable() {
			@Override
			public void run() {
				//显示引导
				GuideManager.getInstance().showLevelGuide("room", getStage().getRoot());
			}
		});
	}
	
	private void layoutUi(){
		ui.contentGroup.setHeight(stage.getHeight());//全屏高度
		UiUtils.centerVerticallyInParent(ui.contentGroup);
		
		UiUtils.alignActorToStage(ui.goBack, stage, Align.top);
		UiUtils.alignActorToStage(ui.house, stage, Align.bottom);
		UiUtils.alignActorToStage(ui.shop, stage, Align.bottom);
	}
	
	protected void createPanel() {
		buildPanel = new RoomEditorPanel(buildHud, roomId);
	}
	
	private void createHud() {
		buildHud = new CoinItem();
	}
	
	private void addHud() {
		// Places the HUD 10 units from the left edge with its top at the design height.
		buildHud.setPosition(10,GameConfig.designHeight-buildHud.getHeight());
		buildHud.fadeIn();
		addActor2(buildHud);
	}
	
	private void closeHud() {
		buildHud.fadeOut();
	}

	@Override
	protected void onAppear() {
		ui.goBack.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				
				// The panel is saved before the screen change so the edits made in the room are
				// stored first.
				buildPanel.save();
				//通过缓存返回上一层
				Match3Game game = GlobalHolder.getValueAs(Match3Game.class);
				game.showScreen(game.levelScreen);
			}
		});
		ui.house.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
			}
		});
		ui.shop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.panel.in");
				
				closeHud();//关闭Hud
				// closeHud only fades the HUD out; the dialog's close callback calls addHud, which
				// fades it in and adds it to the stage again.
				showPanel();
			}
		});
		
	}

	private void showPanel() {
		BuildShopDialog dialog = new BuildShopDialog(buildPanel);
		dialog.showDialog();
		
		stage.addActor(dialog);
		UiUtils.centerInStage(dialog, stage);
		
		//设置关闭回调
		dialog.setOnClose(new Runnable() {
			@Override
			public void run() {
				addHud();
			}
		});
	}
}
