/*
 * Runs the match-3 game's screens on libGDX. create picks a design resolution from the display's
 * aspect ratio, applies the saved language, builds each screen once and gives it a name, so that
 * assets can be loaded per screen. showScreen either switches directly or, when the target's asset
 * group needs loading, goes through PhaseLoadingScreen shown as an overlay; finishTransition then
 * unloads the old screen's group and disposes that screen. render draws either one screen or an
 * overlay pair; previousScreen marks the overlay state until hideOverlay clears it.
 */
package com.fenvabex.match3;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.uiediter.ActionFactory;
import com.fenvabex.common.utils.AnimationManager;
import com.fenvabex.common.utils.Box2dHelper;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.PhaseResourceLoader;
import com.fenvabex.common.utils.SkeletonPools;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.DressScreen;
import com.fenvabex.match3.screen.GameScreen;
import com.fenvabex.match3.screen.LeaderboardScreen;
import com.fenvabex.match3.screen.LevelScreen;
import com.fenvabex.match3.screen.LoadingLocaleScreen;
import com.fenvabex.match3.screen.LoadingScreen;
import com.fenvabex.match3.screen.LogoScreen;
import com.fenvabex.match3.screen.MenuScreen;
import com.fenvabex.match3.screen.PhaseLoadingScreen;
import com.fenvabex.match3.screen.RoomAScreen;
import com.fenvabex.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Match3Game extends Game {

	public LogoScreen logoScreen;
	public MenuScreen menuScreen;
	public LevelScreen levelScreen;
	public LeaderboardScreen leaderboardScreen;
	public GameScreen gameScreen;
	public LoadingScreen loadingScreen;
	public LoadingLocaleScreen loadingLocaleScreen;
	public DressScreen dressScreen;
	public RoomAScreen roomAScreen;
	private PhaseLoadingScreen phaseLoadingScreen;
	
	private String fromScreenName;
	private String toScreenName;
	private SpriteBatch batch;
	private BitmapFont defaultFont;
	
	private Label fpsLabel;
	/**
	 * Maps each screen instance to the asset-group name passed to PhaseResourceLoader.
	 * phaseLoadingScreen is not in this map, so findScreen never returns it.
	 */
	public Map<Screen, String> screenNames;

	@Override
	public void create() {
		
		configureViewport();
		applyLocale();

		batch = new SpriteBatch();

		phaseLoadingScreen = new PhaseLoadingScreen();
		logoScreen = new LogoScreen();
		loadingScreen = new LoadingScreen();
		loadingLocaleScreen = new LoadingLocaleScreen();
		menuScreen = new MenuScreen();
		levelScreen = new LevelScreen();
		leaderboardScreen = new LeaderboardScreen();
		gameScreen = new GameScreen();
		dressScreen = new DressScreen();
		roomAScreen = new RoomAScreen();
		
		screenNames = new HashMap<Screen, String>();
		screenNames.put(logoScreen, "logoScreen");
		screenNames.put(loadingScreen, "loadingScreen");
		screenNames.put(loadingLocaleScreen, "loadingLocaleScreen");
		screenNames.put(menuScreen, "menuScreen");
		screenNames.put(levelScreen, "levelScreen");
		screenNames.put(leaderboardScreen, "leaderboardScreen");
		screenNames.put(gameScreen, "gameScreen");
		screenNames.put(dressScreen, "dressScreen");
		screenNames.put(roomAScreen, "roomAScreen");
		
		// The game is stored before setScreen, so anything that the logo screen's show or resize
		// reads from GlobalHolder already finds it.
		GlobalHolder.setValue(this);
		setScreen(logoScreen);
	}

	private void configureViewport() {
		float h = Gdx.graphics.getHeight();
		float w = Gdx.graphics.getWidth();

		// The ratio is height over width, and the width is always 1280. For example, 1920x1080
		// gives 0.5625, which is 9/16, so the design is 1280x720. 1280x800 gives 0.625, which
		// falls between the two limits, so the height is 1280*0.625 = 800. 2048x1536 gives 0.75,
		// so the design is 1280x960.
		float aspectRatio = h / w;
		if (aspectRatio <= (9f / 16f)) { // 16:9
			GameConfig.designWidth = 1280f;
			GameConfig.designHeight = 720f;
		} else if (aspectRatio >= (3f / 4f)) {
			GameConfig.designWidth = 1280f;
			GameConfig.designHeight = 960f;
		} else {
			GameConfig.designWidth = 1280f;
			GameConfig.designHeight = GameConfig.designWidth * aspectRatio;
		}

		GameConstants.DESIGN_WIDTH = GameConfig.designWidth;
		GameConstants.DESIGN_HEIGHT = GameConfig.designHeight;
	}

	private void applyLocale() {
		// Only a non-blank saved language changes the locale, and the country of the device's
		// default locale is kept: a saved "de" with a US default gives de_US.
		String language = PlayerDataStore.getInstance().loadGameState().getLanguage();
		if (language != null && ! "".equals(language.trim())) {
			Locale defaultLocale = Locale.getDefault();
			Locale locale;
			if (defaultLocale != null) {
				locale = new Locale(language, defaultLocale.getCountry());
			} else {
				locale = new Locale(language);
			}
			GoodLogic.localization.setLocale(locale);
		}
	}

	public void showScreen(Screen next) {
		Screen current = getScreen();

		// load next screen's assets
		if (PhaseResourceLoader.getInstance().loadGroup(screenNames.get(next))) {

			// show phase loading screen, set next screen first
			phaseLoadingScreen.setNextScreen(next);
			// In overlay mode the current screen becomes previousScreen. It is not hidden here, so
			// it keeps rendering under the loading screen.
			showOverlay(phaseLoadingScreen, true);

			fromScreenName = screenNames.get(current);
			toScreenName = screenNames.get(next);
		} else {
			// no assets to load, then switch screen immediately
			setScreen(next);
			// The names are cleared on the direct path, so a later call to finishTransition
			// returns at once.
			fromScreenName = null;
			toScreenName = null;
		}
	}

	public void finishTransition() {
		if (fromScreenName == null || toScreenName == null) {
			return;
		}
		// When the source and target are the same screen, going on would dispose the screen that
		// was just shown.
		if (fromScreenName.equals(toScreenName)) {
			return;
		}
		PhaseResourceLoader.getInstance().unloadGroupExcept(fromScreenName, toScreenName);
		// dispose the old screen only after its resources are unloaded
		Screen oldScreen = findScreen(fromScreenName);
		if (oldScreen != null) {
			oldScreen.dispose();
		}
	}

	/**
	 * Finds a screen by its name with a linear scan over screenNames; returns null for a null name
	 * or an unknown name.
	 */
	private Screen findScreen(String name) {
		Iterator<Screen> it = screenNames.keySet().iterator();
		while (it.hasNext()) {
			Screen s = it.next();
			String n = screenNames.get(s);
			if (n != null && name != null && n.equals(name)) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Leaves previousScreen untouched, so if this is called during an overlay, render still draws
	 * the earlier screen as well.
	 */
	@Override 
	public void setScreen(Screen screen) {
		if (this.screen != null) {
			this.screen.hide();
		}
		this.screen = screen;
		if (this.screen != null) {
			this.screen.show();
			this.screen.resize(Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight());
		}
	}

	private Screen previousScreen;
	private boolean isOverlay;
	/**
	 * Unlike setScreen, the outgoing screen is neither hidden nor dropped: it is kept in
	 * previousScreen. When isOverlay is true, render draws it under the new screen; when false,
	 * the new screen is drawn first and the old screen's renderFrame goes on top.
	 */
	public void showOverlay(Screen screen, boolean isOverlay) {
		this.previousScreen = this.screen;
		this.screen = screen;
		this.isOverlay = isOverlay;
		if (this.screen != null) {
			this.screen.show();
			this.screen.resize(Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight());
		}
	}
	
	/**
	 * Ends overlay mode by hiding and dropping previousScreen; the current screen stays, so render
	 * goes back to drawing it alone.
	 */
	public void hideOverlay() {
		if (previousScreen != null) {
			previousScreen.hide();
			previousScreen = null;
		}
	}

	@Override
	public void render() {
		// With an overlay, only one screen of the pair gets the full render call and the other
		// gets renderFrame, so that screen must be a BaseScreen or the cast throws a
		// ClassCastException.
		if (previousScreen != null) {
			if (isOverlay) {
				previousScreen.render(Gdx.graphics.getDeltaTime());
				if (screen != null) {
					((BaseScreen) screen).renderFrame(Gdx.graphics.getDeltaTime());
				}
			} else {
				if (screen != null) {
					screen.render(Gdx.graphics.getDeltaTime());
				}
				((BaseScreen) previousScreen).renderFrame(Gdx.graphics.getDeltaTime());
			}
		} else if (screen != null) {
			screen.render(Gdx.graphics.getDeltaTime());
		}

		renderFps();
	}

	private void renderFps() {
		// The counter is drawn only when GameConstants.adsDisabled is true.
		if (!GameConstants.adsDisabled) {
			return;
		}

		// The label is built on the first draw and then reused, placed 10 units in from the
		// bottom-left corner of the batch's coordinates.
		if (fpsLabel == null) {
			BitmapFont font = getFont();
			Label.LabelStyle style = new Label.LabelStyle(font, font.getColor());
			fpsLabel = new Label("FPS", style);
			fpsLabel.setColor(Color.WHITE);
			fpsLabel.setFontScale(1.2f);
			fpsLabel.setY(10);
			fpsLabel.setX(10);
		}
		batch.begin();
		// Heap sizes are divided as longs by 1024*1024 to give whole megabytes: 52428800 bytes
		// shows as 50.
		fpsLabel.setText("FPS: " + Gdx.graphics.getFramesPerSecond() + ""
				+ Gdx.app.getJavaHeap() / (1024 * 1024) + ""
				+ Gdx.app.getNativeHeap() / (1024 * 1024) + ""
				+ Texture.getNumManagedTextures());

		fpsLabel.draw(batch, 1);
		batch.end();
	}
	
	/**
	 * Creates libGDX's built-in font once, with linear filtering so that the scaled FPS text is
	 * smoothed, and returns that same instance on later calls.
	 */
	public BitmapFont getFont() {
		if (defaultFont == null) {
			defaultFont = new BitmapFont();
			defaultFont
					.getRegion()
					.getTexture()
					.setFilter(
							com.badlogic.gdx.graphics.Texture.TextureFilter.Linear,
							com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		}
		return defaultFont;
	}

	@Override
	public void dispose() {
		// Global loaders and pools are released first, then the three screens named here, and last
		// the SpriteBatch that renderFps draws with.
		LogUtil.log("MyGame.dispose()");
		PhaseResourceLoader.getInstance().dispose();
		AnimationManager.getInstance().disposeAll();
		ActionFactory.disposeAll();
		Box2dHelper.dispose();
		ParticlePoolManager.getInstance().disposeAll();
		SkeletonPools.getInstance().dispose();
		GoodLogic.resourceLoader.dispose();
		menuScreen.dispose();
		leaderboardScreen.dispose();
		gameScreen.dispose();
		batch.dispose();
	}
}
