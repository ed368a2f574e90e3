/*
 * A lock cover on an element. It takes one hit to remove and is bound to a cell before use. Damage
 * plays a sound and an explode actor on the stage and lowers health. After the cell's animation
 * delay, a queued stage action clears the cell's lock once health is zero or less.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.LockType;

import java.util.HashMap;
import java.util.Map;

public class LockBarrier {
	protected Element cell;
	protected GameBoard stage;
	protected BoardState level;
	TextureRegion lockTexture = UiUtils.getTextureRegion(LockType.lock.imageName); 
	public int health;

	public LockBarrier(LockType type) {
		// Only LockType.lock sets health to 1; any other type leaves it 0.
		if (type == LockType.lock) {
			health = 1;
		}
	}

	public void bind(Element cell) {
		this.cell = cell;
		stage = cell.board;
		level = cell.board.model;
	}
	
	public Map<String, String> getSaveState() {
		 Map<String, String> info = new HashMap<String, String>();
        // The lock code is written whatever the current health.
        info.put("locks", LockType.lock.code);
        return info;
	}

	private TextureRegion getCurrentTexture() {
		TextureRegion img = lockTexture;
		return img;
	}

	public void render(Batch batch, float parentAlpha) {
		Color color = cell.getColor();
		batch.setColor(color.r, color.g, color.b, 1);
		TextureRegion img = getCurrentTexture();
		if (img != null) {
			// Drawn at the cell's position and size only, with no scale or rotation, and alpha
			// forced to 1.
			batch.draw(img, cell.getX(), cell.getY(), cell.getWidth(),
					cell.getHeight());
		}
	}

	public void damage(final Map<String, ?> params) {
		beforeDamage(params);
		applyDamage(params);
		// The check is deferred by the cell's animation delay so the explode effect plays before
		// the lock is cleared.
		stage.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
			@Override
			public void run() {
				removeIfDead(params);
			}
		})));
	}

	protected float getDelay() {
		return cell.getAnimDelay();
	}

	protected void beforeDamage(Map<String, ?> params) {

	}

	protected void applyDamage(Map<String, ?> params) {
		playCrushSound();
		playExplodeEffect();
		health--;
	}

	protected void removeIfDead(Map<String, ?> params) {
		if (health <= 0) {
			cell.setLock(null);
		}
	}

	protected void playCrushSound() {
		AudioManager.playSound("sound.barrier.crush");
	}

	protected void playExplodeEffect() {
		Vector2 position = stage.toStageCoords(cell.getGridX(), cell.getGridY());
		// The explode actor is placed on the stage, offset 39 right and 12 up from the cell's
		// stage position.
		ActorFactory.addButtonActor("game/lockExplode", "explode", position.x + 39, position.y + 12,
				stage.getStage());
	}
}
