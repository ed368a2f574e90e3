/*
 * Shows the in-level booster side panel: one slot per booster (bomb and removeOne), a level-number
 * label and an "open" group whose taps are passed to a caller-supplied callback. Each slot reads
 * its count and unlock state from PlayerDataStore and writes count changes straight back to it.
 * Tapping a slot toggles a single selection held in selectedButton. An empty slot opens a purchase
 * dialog instead, and closing that dialog re-syncs every slot. Game code reads the selection
 * through getSelectedButton and spends it with useBooster, which also clears the selection.
 */
package com.fenvabex.match3.core.board;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.core.dialog.BuyBoosterDialog;

import java.util.HashMap;
import java.util.Map;

public class BoosterPanel extends BaseActor {

	/**
	 * One booster slot. Its count and unlocked fields are caches of PlayerDataStore that refresh
	 * reloads, and active is set to true here and never changed in this class.
	 */
	public class BoosterButton extends BaseActor {
		PopupViews.BoosterSlotPanel view;
		BoosterType type;
		int count;
		boolean selected;
		boolean active;
		boolean unlocked;

		public BoosterButton(BoosterType boosterType) {
			view = new PopupViews.BoosterSlotPanel();
			type = boosterType;
			selected = false;
			active = true;
			initView();
			setName(type.code);
		}

		public void initView() {
			UiLayoutCopier.copyLayoutByType(this, "boosterItem");
			view.bindViews(this);
			view.boosterImg.setDrawable(UiUtils.getDrawable(type.image));
			refresh();
		}

		/**
		 * Reloads count and unlocked from the store before drawing. A locked slot shows only the
		 * lock. An unlocked slot with zero or fewer boosters shows the add icon in place of the
		 * number.
		 */
		private void refresh() {
			count = PlayerDataStore.getInstance().getBoosterCount(type);
			unlocked = PlayerDataStore.getInstance().isBoosterUnlocked(type);
			view.numLabel.setText(count + "");

			if (unlocked) {
				view.openGroup.setVisible(true);
				view.boosterLocked.setVisible(false);

				if (count <= 0) {
					view.boosterAdd.setVisible(true);
					view.numGroup.setVisible(false);
				} else {
					view.boosterAdd.setVisible(false);
					view.numGroup.setVisible(true);
				}
			} else {
				view.openGroup.setVisible(false);
				view.boosterLocked.setVisible(true);
			}
		}

		public boolean isActive() {
			return active;
		}

		public void highlight() {
			view.boosterSelected.clearActions();
			// Loops forever: over one second the ring grows to 2.4x while fading to alpha 0.2,
			// then it snaps back to scale 1 and full alpha at once, giving a repeating pulse.
			view.boosterSelected.addAction(Actions.forever(Actions.sequence(
				Actions.parallel(Actions.scaleTo(2.4f, 2.4f, 1), Actions.alpha(0.2f, 1)),
				Actions.parallel(Actions.scaleTo(1, 1, 0), Actions.alpha(1, 0))
			)));
			refresh();
		}

		/**
		 * Clearing the loop alone would freeze the ring mid-pulse, so scale and alpha are reset
		 * explicitly.
		 */
		public void unhighlight() {
			view.boosterSelected.clearActions();
			view.boosterSelected.setScale(1);
			view.boosterSelected.addAction(Actions.alpha(1, 0));
		}

		public void playClickSound () {
			ActorUtils.addActionByName(this, "CommonClick");
		}

		public BoosterType getType() {
			return type;
		}

		/**
		 * Subtracts from the cached count. For example, count 1 and use(2) gives -1, which
		 * setCount clamps to 0 before saving.
		 */
		public void use(int count) {
			setCount(this.count - count);
		}

		public void setCount(int count) {
			// Locked slots ignore count changes entirely, so nothing is saved and the view is not
			// refreshed.
			if (!unlocked) return;
			if (count < 0) count = 0;
			saveCount(type, count);
			refresh();
		}

		private void saveCount (BoosterType boosterType, int count) {
			PlayerDataStore.getInstance().setBoosterCount(boosterType, count);
		}
	}

	PopupViews.OpenBoosterPanel view;
	LevelStage context;
	BoardState board;
	PassCondition passCondition;
	LevelProgress progress;
	Map<BoosterType, BoosterButton> buttons;
	BoosterButton selectedButton;

	private Runnable clickCallback;

	public BoosterPanel(LevelStage context) {
		view = new PopupViews.OpenBoosterPanel();
		this.context = context;
		board = context.levelContext;
		passCondition = board.passCondition;
		progress = board.goalTracker;
		buttons = new HashMap<>();
		// The layout must be copied before buildButtons binds view fields, and buttons must exist
		// before bindListeners touches view.openGroup.
		bindView();
		buildButtons();
		bindListeners(); // 绑定打开按钮点击事件
	}

	private void bindView () {
		UiLayoutCopier.copyLayoutByType(this, "boosterView");
	}

	private void buildButtons() {
		view.bindViews(this);

		BoosterButton bombBtn = new BoosterButton(BoosterType.bomb);
		// Slots are stacked vertically inside boosterGroup, with bomb at y 200 and removeOne 130
		// units above it.
		bombBtn.setPosition(0, 200);
		buttons.put(BoosterType.bomb, bombBtn);
		view.boosterGroup.addActor(bombBtn);

		BoosterButton removeOneBtn = new BoosterButton(BoosterType.removeOne);
		removeOneBtn.setPosition(0, 330);
		buttons.put(BoosterType.removeOne, removeOneBtn);
		view.boosterGroup.addActor(removeOneBtn);

		bindButton(bombBtn);
		bindButton(removeOneBtn);

		Label level = findActor("levelLabel");
		level.setText("~" + board.levelNumber + "~");
		// The level number is hidden for daily challenges unless the tutorial flag is set.
		if (board.levelDefinition.isDailyChallenge() && !GameConstants.hasTutorial) {
			level.setVisible(false);
		}
	}

	/**
	 * Writes each stored count back through setCount, which re-renders the slot. Slots cached as
	 * locked are skipped by setCount's early return.
	 */
	public void refresh() {
		for (BoosterType type : buttons.keySet()) {
			buttons.get(type).setCount(PlayerDataStore.getInstance().getBoosterCount(type));
		}
	}

	/**
	 * Only bomb and removeOne have buttons, so any other type makes buttons.get return null here.
	 */
	public void useBooster(BoosterType type, int count) {
		deselectAll();
		buttons.get(type).use(count);
	}

	public void deselectAll() {
		selectedButton = null;
		for (BoosterType type : buttons.keySet()) {
			buttons.get(type).unhighlight();
		}
	}

	public BoosterButton getSelectedButton() {
		return selectedButton;
	}

	private void bindListeners () {
		view.openGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ActorUtils.addActionByName(view.openGroup, "CommonClick");
				if (clickCallback != null) clickCallback.run();
			}
		});

	}

	/**
	 * Every path returns InputListener's default touchDown result, which is false, so the listener
	 * does not go on to receive touchUp or drag events.
	 */
	private void bindButton (BoosterButton boosterButton) {
		boosterButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				boosterButton.playClickSound();
				// Unlock state is read from the store directly here, while the count check below
				// uses the slot's cached count.
				if (!PlayerDataStore.getInstance().isBoosterUnlocked(boosterButton.getType())) {
					return super.touchDown(event, x, y, pointer, button);
				}

				if (!boosterButton.isActive()) {
					return super.touchDown(event, x, y, pointer, button);
				}

				AudioManager.playSound("sound.button.click");

				// Tapping the already-selected slot only clears the selection.
				if (selectedButton == boosterButton) {
					deselectAll();
					return super.touchDown(event, x, y, pointer, button);
				}
				deselectAll();

				// A slot with boosters becomes the single selection. An empty slot opens the buy
				// dialog instead and stays unselected.
				if (boosterButton.count > 0) {
					selectedButton = boosterButton;
					boosterButton.highlight();
				} else {
					BuyBoosterDialog dialog = new BuyBoosterDialog(boosterButton.getType());
					dialog.showDialog();
					// When the dialog closes, the whole panel re-syncs so any purchased boosters
					// appear.
					dialog.setCloseCallback(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
					// The dialog is only shown if this panel is currently attached to a stage.
					Stage stage = getStage();
					if (stage != null) {
						stage.addActor(dialog);
						UiUtils.centerInStage(dialog, stage);
					}
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void setClickCallback(Runnable clickCallback) {
		this.clickCallback = clickCallback;
	}
}
