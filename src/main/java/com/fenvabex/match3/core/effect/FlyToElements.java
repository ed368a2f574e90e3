/*
 * Lands the flying actors waiting in level.overlayActors on random free tiles, where each becomes
 * a DCovering wall. handle pairs actors with tiles through pairFlyers, removes the actors that got
 * no tile, clears the overlay list and starts one flight per pair. 1.2 s later input returns,
 * comboStreak takes the priority and the chain continues. If no tile is available, every overlay
 * actor is removed and the chain continues at once. An empty overlay list just passes the chain
 * on.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.DurationUtils;
import com.fenvabex.match3.core.DCovering;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.MagicTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlyToElements extends SpecialAction {

	public FlyToElements(GameBoard model) {
		this(model, TYPE_THIRTY);
	}

	public FlyToElements(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(final Map<String, Object> params, final Chain chain) {

		// pair each flying actor with a randomly selected element
		// play anim and add the helper to the element
		if (level.overlayActors.size() > 0) {
			Map<Actor, Element> targets = pairFlyers(level.overlayActors);
			if (targets != null && targets.size() > 0) {
				// Unpaired actors have to leave the stage here, because the list that tracks them
				// is cleared next.
				for (Actor a : level.overlayActors) {
					if (!targets.containsKey(a)) {
						a.remove();
					}
				}
				level.overlayActors.clear();
				level.inputEnabled = false;

				Set<Actor> keyList = targets.keySet();

				for (Actor key : keyList) {
					Element e = targets.get(key);
					// The cast requires every paired overlay actor to be a DCovering.
					flyTo((DCovering) key, e);
				}

				// re-enable inputs after the flight
				game.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						level.inputEnabled = true;
						level.comboStreak = priority;
						chain.dispatch(params);
					}
				})));

			} else {
				for (Actor a : level.overlayActors) {
					a.remove();
				}
				level.overlayActors.clear();
				level.comboStreak = priority;
				chain.dispatch(params);
			}

		} else {
			chain.dispatch(params);
		}

	}

	private Map<Actor, Element> pairFlyers(List<Actor> flyings) {
		Map<Actor, Element> targets = new HashMap<Actor, Element>();
		List<Element> cells = pickRandomTiles(flyings.size());
		if (cells != null && cells.size() > 0) {
			// Pairs by index up to the shorter list. Three actors and two tiles pair actors 0 and
			// 1, leaving actor 2 unmatched.
			for (int i = 0; i < cells.size(); i++) {
				if (i < flyings.size()) {
					targets.put(flyings.get(i), cells.get(i));
				}
			}
		}
		return targets;
	}

	private void flyTo(final DCovering covering, final Element target) {
		Vector2 targetPos = game.toStageCoords(target.getGridX(), target.getGridY());
		float duration = flyDuration(new Vector2(covering.getX(), covering.getY()), new Vector2(target.getX(), target.getY()));
		Map<String, Object> params = new HashMap<String, Object>();
		// These params feed the named action EleHelperFly through ActorUtils. The target is the
		// tile's stage position shifted by +39 on x and -39 on y, and the two st durations each
		// take half the flight time.
		params.put("bmt.x", targetPos.x + 39);
		params.put("bmt.y", targetPos.y - 39);
		params.put("bmt.duration", duration);

		float ratio = duration / 2f;
		params.put("st1.duration", ratio);
		params.put("st2.duration", ratio);

		params.put("r.runnable", new Runnable() {
			@Override
			public void run() {
				covering.playAnimation("flyEnd", false);
				covering.remove();

				// The wall is attached only when the runnable passed as r.runnable runs, so the
				// target has no wall while the actor is still flying.
				DCovering wall = new DCovering();
				wall.setCell(target);
				target.setWall(wall);
			}
		});
		ActorUtils.addActionWithParams(covering, "EleHelperFly", params);
	}

	private float flyDuration(Vector2 pos, Vector2 target) {
		float duration = DurationUtils.getMoveDuration(pos.x, pos.y, target.x, target.y, 500f);
		// Clamps the speed-based duration to [0.5, 1] s. For example, 0.3 becomes 0.5 and 1.4
		// becomes 1.
		if (duration < 0.5f) {
			duration = 0.5f;
		} else if (duration > 1f) {
			duration = 1f;
		}
		return duration;
	}

	public List<Element> pickRandomTiles(int count) {
		List<Element> list = new ArrayList<Element>();
		List<Element> allTiles = new ArrayList<Element>();
		int minYY = level.minY;
		int maxYY = level.visibleHeight;
		int minXX = level.minX;
		int maxXX = level.visibleWidth;
		for (int j = minYY; j < maxYY; j++) {
			for (int k = minXX; k < maxXX; k++) {
				Element e = level.getCell(k, j);
				if (isFlyable(e)) {
					allTiles.add(e);
				}
			}
		}
		Collections.shuffle(allTiles);
		for (int i = 0; i < allTiles.size() && i < count; i++) {
			list.add(allTiles.get(i));
		}

		return list;
	}

	private boolean isFlyable(Element e) {
		if (e != null) {
			// Cells with a layout obstacle or a blocked controller state are excluded, as are
			// tiles that already hold a wall, bomb, cover, sticky or lock.
			if (level.boardLayout.hasObstacle(e.getGridX(), e.getGridY())) return false;
			return e instanceof MagicTile && e.getCover() == null && e.getSticky() == null && e.getWall() == null && e.getLock() == null && e.getBomb() == null && !level.controller.isCellBlocked(e.getGridX(), e.getGridY());
		} else {
			return false;
		}
	}

}
