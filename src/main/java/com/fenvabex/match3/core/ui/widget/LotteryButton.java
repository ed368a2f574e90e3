/*
 * Pulsing button built from the "lottery" layout that runs clickAction when clicked. Its "nomal"
 * part swings between 0.9x and 1x scale, and its "bg" part repeatedly grows to 2x while fading
 * out. Each frame the button hides itself unless a video ad is ready or cheats are enabled.
 */
package com.fenvabex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.utils.AdHelper;

public class LotteryButton extends BaseActor {

	PopupViews.NormalButtonPanel lotteryView=new PopupViews.NormalButtonPanel();
	Runnable clickAction;

	public LotteryButton() {

		setupView();
		startAnimations();
		setupClick();
	}

	private void setupView(){
		UiLayoutCopier.copyLayoutByType(this, "lottery");

		lotteryView.bindViews(this);
	}

	private void startAnimations() {
		this.setOrigin(getWidth()/2,getHeight()/2);
		lotteryView.nomal.addAction(Actions.forever(
			Actions.sequence(
				Actions.scaleTo(0.9f, 0.9f, 1f),
				Actions.scaleTo(1f, 1f, 1f)
			)
		));
		lotteryView.bg.addAction(Actions.forever(
			Actions.sequence(
				Actions.parallel(Actions.scaleTo(2f, 2f, 1f), Actions.alpha(0, 1f)),
				Actions.parallel(Actions.scaleTo(1f, 1f, 0f), Actions.alpha(1, 0f))
			)
		));
	}

	private void setupClick(){
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickAction != null){
					clickAction.run();
				}
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// This is checked on every act call, so the button shows or hides as soon as ad readiness
		// changes. While hidden it also receives no clicks.
		if(!AdHelper.isVideoAdReady() && !GameConstants.cheatsEnabled){
			setVisible(false);
		}else{
			setVisible(true);
		}
	}
}
