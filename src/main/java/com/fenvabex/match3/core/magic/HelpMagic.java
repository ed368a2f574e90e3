/*
 * Plays the colour elimination sound on prepare and, after the base execute, spawns helper actors
 * at the cell's grid position. A second helper is spawned only when the execute map holds a true
 * createHelper flag. recreate builds a new instance that carries over elementType.
 */
package com.fenvabex.match3.core.magic;

import com.badlogic.gdx.math.Vector2;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;

import java.util.Map;

/**
 * After the base execute, spawns one or two helper actors. Each is added both to the stage and to
 * level.actors.
 */
public class HelpMagic extends Magic {

	/**
	 * Copied into the new instance by recreate.
	 */
	ElementType elementType;
	
	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.color");
	}
	
	@Override
	public MagicType getMagicType() {
		return MagicType.help;
	}
	
	/**
	 * The base execute runs before the helpers are spawned, and the same map is passed on so that
	 * its createHelper flag can be read.
	 */
	@Override
	public void execute(Map<String, ?> map) {
		super.execute(map);
		createHelpers(map);
	}
	
	private void createHelpers(Map<String, ?> map) {
		// The position comes from the cell's grid coordinates and is shifted by 39 units on both
		// axes. Each helper is skinned with the cell's element type code and loops the fly
		// animation.
		final Vector2 v = stage.toStageCoords(cell.getGridX(), cell.getGridY());
		final SpineActor helper = new SpineActor("game/eleHelper", 1f);
		helper.setSkin(cell.getElementType().code);
		helper.playAnimation("fly", true);
		helper.setPosition(v.x + 39f, v.y + 39f);
		stage.getStage().addActor(helper);
		// 将helper添加到level
		level.actors.add(helper);
		
		// 根据map中的createHelper决定是否再另外创建一个Helper
		// createHelper = null/false/true
		// null/false: do nothing
		// true: create another one
		if (map != null) {
			// The value is cast to Boolean, so a non-Boolean value under createHelper throws
			// ClassCastException; a missing key or a null map spawns only the first helper.
			Boolean createHelper = (Boolean) map.get("createHelper");
			if (createHelper != null && createHelper == true) {
				final SpineActor helper1 = new SpineActor("game/eleHelper", 1f);
				helper1.setSkin(cell.getElementType().code);
				helper1.playAnimation("fly", true);
				helper1.setPosition(v.x + 39f, v.y + 39f);
				stage.getStage().addActor(helper1);
				level.actors.add(helper1);
			}
		}
		
	}

	/**
	 * The new instance takes only elementType from this one; any other state comes from the
	 * constructor.
	 */
	@Override
	public Magic recreate() {
		HelpMagic m = new HelpMagic();
		m.elementType = this.elementType;
		return m;
	}

}
