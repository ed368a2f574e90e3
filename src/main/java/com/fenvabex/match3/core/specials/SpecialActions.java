/*
 * Runs the level-complete sequence: a banner and star bursts, then hands special tiles to the drop
 * handler. pause starts it. Once the banner has held, it either passes special tiles already in
 * the visible area to the drop handler or, when goalTracker's last score is positive, calls
 * resume. resume picks random tiles and flies a particle trail from the score bar to each in
 * staggered steps. It gives each tile a horizontal or vertical magic and adds score, then queues
 * the tiles as single-tile columns for the drop handler. State passes between steps through shared
 * BoardState fields.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fenvabex.GameConfig;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.MagicFactory;
import com.fenvabex.match3.core.listener.Pausable;

import java.util.ArrayList;
import java.util.List;

public class SpecialActions implements Pausable {
    GameBoard context;
    BoardState board;

    public SpecialActions(GameBoard gameBoard) {
        this.context = gameBoard;
        this.board = context.model;
    }

    @Override
    public void pause() {
        // Input is blocked while the banner plays; the callback turns it back on before deciding
        // what comes next.
        board.inputEnabled = false;
        board.isPaused = false;
        addStarBursts();
        // The callback runs about two seconds in, after the banner has dropped and held, and
        // before it slides away.
        playLevelCompleted(new Runnable() {
            @Override
            public void run() {
                board.inputEnabled = true;
                // If special tiles remain in the visible area, they go to the drop handler and
                // this branch does not call resume itself.
                final List<List<Element>> columnedTiles = board.controller.collectSpecials(board.cells, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
                if (columnedTiles != null && columnedTiles.size() > 0) {
                    board.columnCells = columnedTiles;
                    board.isSwapBack = true;
                    context.dropHandler.setEnabled(true);
                } else {
                    board.isSwapBack = true;
                    // A positive last score leads to the bonus tile sequence; zero or less goes
                    // straight to the result check.
                    if (board.goalTracker.getLastScore() > 0) {
                        resume();
                    } else {
                        context.checkResult();
                    }
                }
            }
        });
    }


    @Override
    public void resume() {
        // When the last score is zero or less, the only effect is that input stays blocked.
        board.inputEnabled = false;
        int moves = board.goalTracker.getLastScore();
        if (moves > 0) {
            // Counts of 16 or more become 10, while 11 to 15 pass through unchanged: 20 gives 10,
            // 15 stays 15.
            if (moves > 15) {
                moves = 10;
            }

            // Each picked tile becomes its own one-element column, later published as
            // board.columnCells.
            final List<List<Element>> columnedTiles = new ArrayList<>();
            List<Element> someTiles = board.controller.pickRandomTiles(moves);
            int i = 0;
            for (final Element tile : someTiles) {
                // A zero-sized image that only carries this tile's timed actions; removing it ends
                // the sequence.
                final Image flyImage = UiUtils.getImage("game/smallPoint");
                flyImage.setSize(0, 0);
                // The trail starts at the score bar's target position and later flies to the tile.
                final AnimatedActor trail = new AnimatedActor(new ParticlePoolManager.AnimationSource("bigTail"));

                Vector2 pos = context.game.topPanel.scoreBar.getTargetPosition();
                trail.setPosition(pos.x, pos.y);

                // Copy of the loop index for the anonymous actions, which need an effectively
                // final value; it picks the magic orientation.
                final int delayIndex = i;
                // Tile i starts after i times 0.2 seconds. For example, the third tile (i = 2)
                // starts at 0.4 s, its trail lands at 1.0 s and its magic is set at 1.0 s.
                flyImage.addAction(Actions.sequence(
                        Actions.delay(i * 0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                context.refillBoard();
                                AudioManager.playSound("sound.step.to.line");
                                // The stage position is read when this step runs, so it reflects
                                // where the tile is then; 39 is added on both axes.
                                Vector2 pos = tile.localToStageCoordinates(new Vector2());
                                trail.addAction(Actions.sequence(
                                        Actions.moveTo(pos.x + 39, pos.y + 39, 0.6f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                trail.stop();
                                                trail.remove();
                                            }
                                        })));

                            }
                        }),
                        Actions.delay(0.6f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                tile.showWave();
                                // Even indices get horizontal magic and odd ones vertical, so the
                                // tiles alternate: 0 horizontal, 1 vertical, 2 horizontal.
                                tile.setMagic(MagicFactory.createMagic(delayIndex % 2 == 0 ? MagicType.horizontal : MagicType.vertical));
                                flyImage.remove();
                                addBlastScore();
                            }
                        })
                ));
                context.getStage().addActor(flyImage);
                context.getStage().addActor(trail);
                List<Element> column = new ArrayList<>();
                column.add(tile);
                columnedTiles.add(column);
                i++;
            }
            // If pickRandomTiles returns moves tiles, this fires 0.4 s after the last tile's magic
            // is set. For moves = 5, the last tile (i = 4) gets its magic at 1.4 s and the columns
            // are published at 1.8 s.
            context.addAction(Actions.sequence(
                    Actions.delay(0.2f * moves + 0.8f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            board.columnCells = columnedTiles;
                            context.dropHandler.setEnabled(true);
                        }
                    })
            ));
        }
    }

    /**
     * The banner starts at the design height and is centred horizontally. It drops 350 units,
     * holds one second, runs onComplete, then rises 350 units back and removes itself. onComplete
     * therefore fires at about 2 seconds, before the banner is gone; a null onComplete is skipped.
     */
    public void playLevelCompleted(Runnable onComplete) {
        AudioManager.playSound("sound.blast.time");
        Image image = UiUtils.getImage("game/levelCompleted");
        image.setPosition(GameConfig.designWidth / 2f - image.getWidth() / 2, GameConfig.designHeight);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        // With touch disabled, the banner does not receive touches aimed at actors below it.
        image.setTouchable(Touchable.disabled);
        image.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0, -350, 0.5f, Interpolation.swingOut),
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }),
                Actions.moveBy(0, 350, 0.5f, Interpolation.swingIn),
                Actions.removeActor()
        ));
        context.getStage().addActor(image);
    }

    /**
     * Five particle actors are placed around fixed points with a random offset between -50 and 50
     * units on each axis; for example, starA lands in x 250 to 350 and y 450 to 550.
     */
    public void addStarBursts() {
        AnimatedActor starA = new AnimatedActor(new ParticlePoolManager.AnimationSource("starA"));
        AnimatedActor starB = new AnimatedActor(new ParticlePoolManager.AnimationSource("starB"));
        AnimatedActor starC = new AnimatedActor(new ParticlePoolManager.AnimationSource("starC"));
        AnimatedActor starD = new AnimatedActor(new ParticlePoolManager.AnimationSource("starD"));
        AnimatedActor starE = new AnimatedActor(new ParticlePoolManager.AnimationSource("starE"));
        starA.setPosition(MathUtils.random(-50f, 50f) + 300, MathUtils.random(-50f, 50f) + 500);
        starB.setPosition(MathUtils.random(-50f, 50f) + 520, MathUtils.random(-50f, 50f) + 650);
        starC.setPosition(MathUtils.random(-50f, 50f) + 200, MathUtils.random(-50f, 50f) + 800);
        starD.setPosition(MathUtils.random(-50f, 50f) + 550, MathUtils.random(-50f, 50f) + 950);
        starE.setPosition(MathUtils.random(-50f, 50f) + 100, MathUtils.random(-50f, 50f) + 1050);
        context.getStage().addActor(starA);
        context.getStage().addActor(starB);
        context.getStage().addActor(starC);
        context.getStage().addActor(starD);
        context.getStage().addActor(starE);
    }

    /**
     * Each bonus tile adds 10000 points to the score bar.
     */
    private void addBlastScore() {
        context.game.topPanel.scoreBar.addScore(10000);
    }
}
