/*
 * Loading screen shown between screens: it plays a transition animation with a random help picture
 * while PhaseResourceLoader loads step by step each frame. Once loading has finished, at least
 * minShowSeconds have passed and a next screen has been set through setNextScreen, it calls
 * unloadGroup with that screen's class name, shows the screen as an overlay and plays the exit
 * animation, hiding the overlay when the animation completes.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.PhaseResourceLoader;
import com.fenvabex.dress.DressManager;
import com.fenvabex.match3.Match3Game;

public class PhaseLoadingScreen extends BaseScreen {
    /**
     * Minimum time (seconds) the loading screen stays visible before switching.
     */
    public static float minShowSeconds = 3f;
    SpineActor transitionActor;
    Screen nextScreen;
    /**
     * transitionStarted lets the switch happen only once; onPrepare resets it and elapsed so the
     * screen can be shown again.
     */
    boolean transitionStarted = false;
    float elapsed = 0;

    @Override
    protected void onPrepare() {
        transitionStarted = false;
        elapsed = 0;
    }

    @Override
    protected void onRender(float delta) {
        elapsed += delta;
        boolean loaded = PhaseResourceLoader.getInstance().updateLoading();
        // Example: with the default 3 seconds, a load that finishes after 1 second still waits
        // until elapsed reaches 3; with no next screen set, loading keeps polling and nothing
        // switches.
        if (loaded && !transitionStarted && elapsed >= minShowSeconds) {
            if (nextScreen != null) {
                PhaseResourceLoader.getInstance().unloadGroup(nextScreen.getClass().getName());
                transitionStarted = true;
                fadeOutAndSwitch();
            }
        }
    }

    @Override
    protected void onEnter() {
        AudioManager.playSound("sound.panel.in");
        transitionActor = new SpineActor("common/transitions");
        transitionActor.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);
        transitionActor.playAnimation("enter", false);
        transitionActor.playOnTrackWithMix(0, "idle", true, 0);
        stage.addActor(transitionActor);
        showRandomHelpPhoto();
    }

    private void showRandomHelpPhoto() {
        String slotName = "photo";
        // MathUtils.random(int, int) includes both ends, so one of help/1 to help/8 is placed in
        // the animation's photo slot.
        String imagePath = "help/" + MathUtils.random(1, 8);
        DressManager.getInstance().setSlotRegion(transitionActor, slotName, imagePath);
    }

    @Override
    protected void setupInput() {
    }

    public void fadeOutAndSwitch() {
        AudioManager.playSound("sound.panel.out");
        Match3Game screen = (Match3Game) GlobalHolder.getValue();
        screen.showOverlay(nextScreen, false);
        screen.finishTransition();
        // The overlay is hidden only when the out animation completes.
        transitionActor.playAnimation("out", false).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                ((Match3Game) GlobalHolder.getValue()).hideOverlay();
            }
        });
    }

    public void setNextScreen(Screen nextScreen) {
        this.nextScreen = nextScreen;
    }
}
