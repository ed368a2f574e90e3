/*
 * Shows a grid of 30 head images, lets the player tap one, and saves the choice only when the
 * dialog is closed. onBeforeShow loads the stored profile and remembers the current head name.
 * setupListeners builds the grid into the heads list created there. onAfterShow wires the taps:
 * tapping a head only records its actor name and moves the ok mark over it, while the close button
 * writes the profile, syncs it and then closes with the caller's callback.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.List;

public class HeadPickerDialog extends DialogBase {
	PopupViews.ConfirmOkPopup views = new PopupViews.ConfirmOkPopup();

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/select_head_dialog.xml");
	}
	
	@Override
	protected void onBeforeShow() {
		heads = new ArrayList<Actor>();
		profile = PlayerDataStore.getInstance().loadGameState();
		// Kept so saveSelectedHead can skip the write and sync when the player picks the head they
		// already had.
		originalHead = profile.getUser().getHeadPicFileName();
	}

	@Override
	protected void setupListeners() {
		views.bindViews(this);

		Group headsGroup = new Group();
		int index = 1;
		// Rows run from j=4 down to 0, so head1 sits top-left and the index fills each row left to
		// right; e.g. head7 lands at (0, 315), the first cell of the second row from the top, and
		// head30 at (525, 0).
		for (int j = 4; j >= 0; j--) {
			for (int i = 0; i < 6; i++) {
				Actor head = UiUtils.getImage("common/head" + index);
				head.setSize(90, 90);
				head.setName("head" + index);
				head.setPosition(105 * i, 105 * j);
				headsGroup.addActor(head);
				heads.add(head);

				index++;
			}
		}
		// The group starts with no size, so this gives it the grid's extent: 5 strides of 105 plus
		// one 90-wide cell is 615 across, and 4 strides plus 90 is 510 down. centerInParent relies
		// on this size.
		headsGroup.sizeBy(615, 510);
		views.contentGroup.addActor(headsGroup);
		UiUtils.centerInParent(headsGroup);
	}
	
	@Override
	protected void onAfterShow() {
		views.close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				saveSelectedHead();
				close(callback);
			};
		});

		for (final Actor head : heads) {
			head.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.playSound("sound.panel.out");
					// The actor name is also the value stored as the head file name, so findActor
					// and saveSelectedHead can both use it.
					selectedHead = head.getName();
					highlightHead(selectedHead);
				};
			});
		}
	}

	private void highlightHead(String selectedHead) {
		if (selectedHead != null) {
			Actor head = findActor(selectedHead);
			if (head != null) {
				views.ok.setVisible(true);
				Vector2 p = head.localToAscendantCoordinates(this, new Vector2(0, 0));
				// Places the ok mark at an offset from the tapped head's lower-left corner,
				// measured in this dialog's coordinates.
				views.ok.setPosition(p.x + 40, p.y - 5);	
			}
		}
	}

	private void saveSelectedHead() {
		// Nothing is written when no head was tapped or the pick equals the original, so closing
		// without a change costs no save or sync.
		if (selectedHead != null && !selectedHead.equals(originalHead)) {
			profile.getUser().setHeadPicFileName(selectedHead);
			PlayerDataStore.getInstance().saveGameState(profile);
			CloudSync.submitHeadImage2();
		}
	}

	List<Actor> heads;
	Runnable callback;
	String selectedHead;
	String originalHead;
	PlayerProfile profile;
	public void setCallback(Runnable cb) {
		this.callback = cb;
	}
}
