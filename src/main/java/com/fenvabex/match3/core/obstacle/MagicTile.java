/*
 * Pooled element that can carry a Magic effect and the usual overlays. When removal starts, it
 * fires its magic and shatters the topmost unbroken ice layer. When the removal animation ends, it
 * leaves the board and may place a new special element at its cell. It then notifies the input
 * handler and returns to ElementPools. reset returns a pooled instance to a blank state.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Covering;
import com.fenvabex.match3.core.DCovering;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.Frozen;
import com.fenvabex.match3.core.FrozenBarrier;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.IceTile;
import com.fenvabex.match3.core.LockBarrier;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.WeedEffect;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.element.view.MagicElementView;
import com.fenvabex.match3.core.utils.ElementPools;

import java.util.HashMap;
import java.util.Map;

/**
 * 道具元素，可带有一个道具。
 * 
 */
public class MagicTile extends Obstacle implements Pool.Poolable, CoverableTile {

	public MagicTile() {
		super();
	}

	public MagicTile(ElementType elementType) {
		super(elementType);
	}

	public MagicTile(int ix, int iy, ElementType elementType, GameBoard game) {
		super(ix, iy, elementType, game);
	}

	@Override
	public boolean isMovable() {
		// Swappable only when no lock, cover, sticky or wall is attached; jelly does not block
		// swapping.
		return lock == null && cover == null && sticky == null && wall == null;
	}

	@Override
	public boolean isFixed() {
		return sticky == null && cover == null && jelly == null;
	}

	@Override
	public void initRenderer() {
		renderer = new MagicElementView(this);
	}

	@Override
	public boolean isBombLike() {
		return sticky == null && wall == null && cover == null && jelly == null
				&& lock == null;
	}

	@Override
	protected void onBeforeRemove(Map<String, ?> params) {
		super.onBeforeRemove(params);
		if (magic != null) {
			magic.execute(params);
		}
		clearLayers(params);
	}

	@Override
	protected void onAnimationEnd(Map<String, ?> params) {
		// The flag is read once so that both removing-only steps stay paired. The input handler is
		// notified between them, while the instance is not yet back in the pool.
		boolean wasRemoving = removing;
		if (wasRemoving) {
			// Calls super.removeFromBoard directly to skip this class's override, which would free
			// the instance to the pool before activateMagic and the handler use it.
			super.removeFromBoard();
			activateMagic(params);
		}
		board.inputHandler.onTileCleared(this);
		if (wasRemoving) {
			ElementPools.free(this);
		}
	}

	protected void activateMagic(Map<String, ?> params) {
		if (params == null) {
			return;
		}
		// params must be a HashMap, because the cast fails for any other Map implementation.
		MagicType magicType = (MagicType) ((HashMap) params).get("magicType");
		if (magicType == null) {
			return;
		}

		// The new element keeps this tile's element code and takes the requested magic code. Every
		// magic type except same, grid and help shares the generic creation sound.
		Map<String, String> magic = new HashMap<String, String>();
		magic.put("elements", this.getElementType().code);
		magic.put("magics", magicType.code);
		board.placeElement(getGridX(), getGridY(), magic);
		this.showWave();
		if (magicType == MagicType.same) {
			AudioManager.playSound("sound.create.super.same");
		} else if (magicType == MagicType.grid) {
			AudioManager.playSound("sound.create.super.grid");
		} else if (magicType == MagicType.help) {
			AudioManager.playSound("sound.create.super.help");
		} else {
			AudioManager.playSound("sound.create.super.element");
		}
	}

	@Override
	protected void spawnFollow(Map<String, ?> params) {
		setSortOrder(computeDelay(params));
	}

	@Override
	protected int computeDelay(Map<String, ?> params) {
		int result = super.computeDelay(params);
		if (params != null) {
			MagicType magicType = (MagicType) ((HashMap) params).get("magicType");
			if (magicType != null) {
				if (magicType == MagicType.same) {
					result += 100;
				} else if (magicType == MagicType.grid) {
					result += 80;
				} else if (magicType == MagicType.help) {
					result += 60;
				} else {
					result += 40;
				}
			}
		}
		return result;
	}

	/**
	 * Breaks at most one layer per removal, checking tiles3, then tiles2, then tiles. For example,
	 * with tiles2 and tiles both intact, only tiles2 shatters.
	 */
	protected void clearLayers(Map<String, ?> params) {
		IceTile layer3 = getTileAt("tiles3");
		IceTile layer2 = getTileAt("tiles2");
		IceTile layer1 = getTileAt("tiles");
		if (layer3 != null && !layer3.isBroken()) {
			layer3.shatter();
		} else if (layer2 != null && !layer2.isBroken()) {
			layer2.shatter();
		} else if (layer1 != null && !layer1.isBroken()) {
			layer1.shatter();
		}
	}

	@Override
	public void onPostRemove() {
		// hide the actor
		setVisible(false);
		showFloatingText("game/ele", 1.0f, null, "explode");
	}

	@Override
	protected void removeFromBoard() {
		super.removeFromBoard();
		ElementPools.free(this);
	}

	@Override
	public void onEnter() {
		animating = true;
	}

	@Override
	public void onExit() {
		animating = false;
	}

	@Override
	public Actor getActor() {
		Actor actor = ImageFactory.createImage(type.code);
		actor.setSize(actor.getWidth(), actor.getHeight());
		UiUtils.setCenterOrigin(actor);
		return actor;
	}

	@Override
	public void reset() {
		// Poolable hook: clears actions and listeners, shows the actor again, detaches the magic
		// and every overlay, and zeroes the fall and animation state with alpha 0.
		clearActions();
		clearListeners();
		this.setVisible(true);
		setMagic((Magic) null);
		setCover((FrozenBarrier) null);
		setJelly((Frozen) null);
		setLock((LockBarrier) null);
		setSticky((Covering) null);
		setWall((DCovering) null);
		setIce((WeedEffect) null);
		fallSpeed = 0;
		falling = false;
		animating = false;
		alpha = 0;
		actions.clear();
	}

	@Override
	public Element copy() {
		MagicTile copy = new MagicTile();
		copy.setGridX(this.getGridX());
		copy.setGridY(this.getGridY());
		copy.type = this.type;
		copy.board = this.board;
		copy.grid = this.grid;
		// The magic is recreated rather than shared, while the overlays are shared by reference.
		if (this.magic != null) {
			copy.setMagic(this.magic.recreate());
		}
		copy.cover = cover;
		copy.jelly = jelly;
		copy.lock = lock;
		copy.sticky = sticky;
		copy.wall = wall;
		copy.ice = ice;
		return copy;
	}

}
