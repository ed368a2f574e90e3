/*
 * A five-star rating prompt. Unlit stars are ImageButtons named starOff1 to starOff5 and lit stars
 * are Images named starOn1 to starOn5, found by name after the layout is copied. Clicking star 1,
 * 2 or 3 lights that many stars and, after 0.5 s, closes the dialog and opens a FeedbackDialog on
 * the same stage. Clicking star 4 or 5 lights that many and, after 0.2 s, closes the dialog and
 * opens the "gp_url" address from GameConfig. Lighting a star hides its button and plays a
 * scale-in animation on its image.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GameConfig;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class RateDialog extends DialogBase {
    PopupViews.ButtonSetHolder views = new PopupViews.ButtonSetHolder();

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/rate_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        // Lookups go by actor name in the copied layout; a missing name leaves the field null, and
        // the handlers in onAfterShow then fail on it.
        views.button1 = (ImageButton)findActor("starOff1");
        views.button2 = (ImageButton)findActor("starOff2");
        views.button3 = (ImageButton)findActor("starOff3");
        views.button4 = (ImageButton)findActor("starOff4");
        views.button5 = (ImageButton)findActor("starOff5");

        views.image1 = (Image)findActor("starOn1");
        views.image2 = (Image)findActor("starOn2");
        views.image3 = (Image)findActor("starOn3");
        views.image4 = (Image)findActor("starOn4");
        views.image5 = (Image)findActor("starOn5");
    }
    
    @Override
    protected void onAfterShow() {
        views.button1.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                selectStars(1);
                super.clicked(event, x, y);
            }
        });
        views.button2.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                selectStars(2);
                super.clicked(event, x, y);
            }
        });
        views.button3.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                selectStars(3);
                super.clicked(event, x, y);
            }
        });
        views.button4.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                onRated(4);
                super.clicked(event, x, y);
            }
        });
        views.button5.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                onRated(5);
                super.clicked(event, x, y);
            }
        });
    }
    
    /**
     * Handles only 1 to 3: for 2, buttons 1 and 2 are hidden and images 1 and 2 animate. Any other
     * value lights nothing but still closes and opens the feedback dialog.
     */
    public void selectStars(int stars) {
        if(stars==1){
            views.button1.setVisible(false);
            views.image1.addAction(buildStarAnimation());
        }else if(stars==2){
            views.button1.setVisible(false);
            views.button2.setVisible(false);
            views.image1.addAction(buildStarAnimation());
            views.image2.addAction(buildStarAnimation());
        }else if(stars==3){
            views.button1.setVisible(false);
            views.button2.setVisible(false);
            views.button3.setVisible(false);
            views.image1.addAction(buildStarAnimation());
            views.image2.addAction(buildStarAnimation());
            views.image3.addAction(buildStarAnimation());
        }
        // The stage is read at click time, not inside the delayed runnable, so the feedback dialog
        // is added to the stage this dialog was on.
        Stage stage = getStage();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showThanksDialog(stage);
            }
        };
        // The 0.5 s delay lets the 0.2 s star animation finish before the dialog closes.
        addAction(Actions.delay(0.5f, Actions.run(new Runnable(){
            @Override
            public void run() {
                close(runnable);
            }
        })));
    }

	/**
	 * The feedback dialog is prepared with showDialog, then added to the given stage and centered
	 * there.
	 */
	protected void showThanksDialog(Stage stage) {
		FeedbackDialog dialog = new FeedbackDialog();
		dialog.showDialog();
        stage.addActor(dialog);
        UiUtils.centerInStage(dialog, stage);
	}
	
	/**
	 * Lights four stars when stars is 4 and all five for any other value.
	 */
	public void onRated(int stars) {
        if(stars==4){
            views.button1.setVisible(false);
            views.button2.setVisible(false);
            views.button3.setVisible(false);
            views.button4.setVisible(false);
            views.image1.addAction(buildStarAnimation());
            views.image2.addAction(buildStarAnimation());
            views.image3.addAction(buildStarAnimation());
            views.image4.addAction(buildStarAnimation());
        }else{
            views.button1.setVisible(false);
            views.button2.setVisible(false);
            views.button3.setVisible(false);
            views.button4.setVisible(false);
            views.button5.setVisible(false);
            views.image1.addAction(buildStarAnimation());
            views.image2.addAction(buildStarAnimation());
            views.image3.addAction(buildStarAnimation());
            views.image4.addAction(buildStarAnimation());
            views.image5.addAction(buildStarAnimation());
        }
        // This 0.2 s delay matches the length of the star animation. The dialog closes with no
        // callback, and then the store URL is opened if it is set and not empty.
        addAction(Actions.delay(0.2f, Actions.run(new Runnable(){
            @Override
            public void run() {
                close(null);
                String url = GameConfig.getInstance().getProperty("gp_url");
                if (url != null && !"".equals(url)) {
                    Gdx.net.openURI(url);
                }
            }
        })));
	}
	
	/**
	 * A new action is built for each star because an action can run on only one actor. The star
	 * snaps to scale 0, becomes visible, then grows to full size over 0.2 s with a swingOut
	 * overshoot.
	 */
	private Action buildStarAnimation(){
        return Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.visible(true),
                Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
	}
}
