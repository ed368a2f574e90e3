/*
 * Lists the configured languages as a two-column grid of checkable items and switches the game
 * language on tap. onBeforeShow reads the language list and the saved language code, falling back
 * to the active locale's language when none is saved. setupListeners builds one LanguageItem per
 * language and checks the one whose code matches. A tap unchecks every item through
 * findCloseButton, checks the tapped one, saves its code in the profile, rebuilds the locale and
 * sends the game to its locale-loading screen.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.config.LanguageDefine;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.LanguageConfigParser;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageDialog extends DialogBase {
	List<LanguageItem> items;
	List<LanguageDefine> languages;
	String currentLanguage;
	PopupViews.ContentPopup views = new PopupViews.ContentPopup();

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/select_language_dialog.xml");
	}

	@Override
	protected void onBeforeShow() {
		languages = LanguageConfigParser.getInstance().getLanguages();
		items = new ArrayList<LanguageItem>();
		currentLanguage = PlayerDataStore.getInstance().loadGameState().getLanguage();
		if (currentLanguage == null) {
			currentLanguage = GoodLogic.localization.getLocale().getLanguage();
		}
	}

	@Override
	protected void setupListeners() {
		views.bindViews(this);

		for (int i = 0; i < languages.size(); i++) {
			LanguageDefine language = languages.get(i);
			boolean selected = false;
			// The match is plain string equality on the language code, so only an entry whose code
			// is exactly the current code starts checked.
			if (language.getLocale().equals(currentLanguage)) {
				selected = true;
			}
			LanguageItem item = new LanguageItem(language, selected);
			// Even indexes go to x=30 and odd ones to x=270, and rows step 60 down from y=450;
			// e.g. i=3 lands at (270, 390).
			item.setPosition(30 + i % 2 * 240, 450 - (i / 2 * 60));
			views.contentGroup.addActor(item);
			items.add(item);
		}
	}

	public class LanguageItem extends BaseActor {
		boolean selected;
		PopupViews.LabelImageOkPanel views = new PopupViews.LabelImageOkPanel();
		LanguageDefine language;

		public LanguageItem(LanguageDefine language, boolean selected) {
			this.language = language;
			this.selected = selected;

			// The order matters: the layout is copied before the views are bound, and the views
			// are bound before updateCheckmark touches views.ok.
			loadLayout();
			bindData();
			updateCheckmark();
			addClickListener();
		}

		private void loadLayout() {
			UiLayoutCopier.copyLayoutByType(this, "languageItem");
		}

		private void bindData() {
			views.bindViews(this);
			views.img.setDrawable(UiUtils.getDrawable(language.getDisplayImage()));
			views.label.setText(language.getDisplayName());
		}
		
		private void addClickListener() {
			addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.playSound("sound.button.click");
					// Unchecks all items first, so only the tapped one ends up checked.
					findCloseButton();
					selected = true;
					updateCheckmark();
					applyLanguage();
				};
			});
		}

		private void applyLanguage() {
			PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
			// Saved before the locale change so that the choice is kept through the reload
			// triggered below.
			profile.setLanguage(language.getLocale());
			PlayerDataStore.getInstance().saveGameState(profile);

			// reseting
			GoodLogic.localization.clearBundles();
			// Keeps the country of the default locale and swaps only the language; e.g. a default
			// of en_US with code "fr" gives fr_US.
			Locale locale = Locale.getDefault();
			Locale newLocale = null;
			if (locale != null) {
				newLocale = new Locale(language.getLocale(), locale.getCountry());
			} else {
				newLocale = new Locale(language.getLocale());
			}
			GoodLogic.localization.setLocale(newLocale);

			// refresh everything by reestart the game
			Match3Game game = ((Match3Game) GlobalHolder.getValue());
			game.setScreen(game.loadingLocaleScreen);
		}

		private void updateCheckmark() {
			if (selected) {
				views.ok.setVisible(true);
			} else {
				views.ok.setVisible(false);
			}
		}

	}

	/**
	 * Clears the selected flag on every item and hides each ok mark. A tapped item calls this
	 * before checking itself.
	 */
	public void findCloseButton() {
		for (LanguageItem item : items) {
			item.selected = false;
			item.updateCheckmark();
		}
	}

}
