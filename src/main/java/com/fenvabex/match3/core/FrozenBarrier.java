/*
 * An ice cover on an element with one or two hits of health, set from its FrozenType. bind must be
 * called before render or damage, because both use the bound cell and board. A hit plays a sound
 * and an effect and lowers health. After the cell's animation delay, a stage action removes the
 * cover once health reaches zero.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.FrozenType;

import java.util.HashMap;
import java.util.Map;

public class FrozenBarrier {
	public Element cell;
	public GameBoard stage;
	public BoardState level;
	public int health;
	TextureRegion frozenTexture;
	TextureRegion frozen2Texture;

	public FrozenBarrier(FrozenType type) {
		if (type == FrozenType.frozen) {
			// Types other than frozen and frozen2 leave health at 0.
			health = 1;
		} else if (type == FrozenType.frozen2) {
			health = 2;
		}
		frozenTexture = UiUtils.getTextureRegion(FrozenType.frozen.imageName);
		frozen2Texture = UiUtils.getTextureRegion(FrozenType.frozen2.imageName);
	}

	public void bind(Element cell) {
		this.cell = cell;
		stage = cell.board;
		level = cell.board.model;
	}

	public Map<String, String> getSaveState() {
		 Map<String, String> info = new HashMap<String, String>();
        // Health maps back to a type code; at health 0 the map comes back empty.
        if (health == 1) {
            info.put("frozens", FrozenType.frozen.code);
        } else if (health == 2) {
            info.put("frozens", FrozenType.frozen2.code);
        }
        return info;
	}

	private TextureRegion getCurrentTexture() {
		TextureRegion img = frozenTexture;
		if (health == 2) {
			img = frozen2Texture;
		}
		return img;
	}

	public void render(Batch batch, float parentAlpha) {
		Color color = cell.getColor();
		// Alpha is forced to 1, so the cell's fading does not apply to the ice.
		batch.setColor(color.r, color.g, color.b, 1);
		TextureRegion img = getCurrentTexture();
		if (img != null) {
			// Drawn with the cell's origin, scale and rotation, so the ice follows the cell's
			// animations.
			batch.draw(img, cell.getX(), cell.getY(), cell.getOriginX(), cell.getOriginY(), 78,
					78, cell.getScaleX(), cell.getScaleY(), cell.getRotation());
		}
	}

	public void damage(final Map<String, ?> params) {
		beforeDamage(params);
		applyDamage(params);
		// Removal is deferred so the effect can finish. Several hits before the action runs each
		// queue their own check.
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
			cell.setCover(null);
		}
	}

	protected void playExplodeEffect() {
		// Runs before health is lowered, so the text reflects the health before the hit. At health
		// 2 it shows "frozenExplode2", then health becomes 1.
		if (health == 2) {
			cell.showText("frozenExplode2");
		} else if (health == 1) {
			cell.showText("frozenExplode");
		}
	}

	protected void playCrushSound() {
		AudioManager.playSound("sound.frozen.crush");
	}
}
