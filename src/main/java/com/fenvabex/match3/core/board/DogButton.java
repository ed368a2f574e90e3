/*
 * A tappable dog actor for the level stage: each click plays a button sound and a random dog
 * reaction, and its layout is copied from the "MyDog2" layout entry.
 */
package com.fenvabex.match3.core.board;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.dog.DogActor;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.LevelStage;

public class DogButton extends DogActor {

    public BoardState gameModel;
    public LevelStage game;

    public DogButton(LevelStage game) {
        this.game = game;
        this.gameModel = game.levelContext;
        // Runs after both fields are set, so the click listener is in place from construction.
        bindActors();
    }

    private void bindActors() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click.3");
                // The false argument is passed to the inherited DogActor reaction routine as it
                // stands.
                randomReactionNoIdle(false);
            }
        });
    }

    @Override
    protected void applyName() {
        UiLayoutCopier.copyLayoutByType(this, "MyDog2");
    }

}
