/*
 * Lets exhausted ElementDivider tiles hand out elements to plain tiles. handle finds dividers
 * whose hitsLeft is 0 and that carry no lock, cover, sticky or wall. assignTargets deals them
 * random receiving tiles, and emitElements is called on each divider that got a non-empty list.
 * Input is off for 0.6 s; then comboStreak takes the priority and eventController.checkMoves runs.
 * When there are no such dividers or no receiving tiles, the chain is dispatched immediately.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.ElementDivider;
import com.fenvabex.match3.core.obstacle.MagicTile;
import com.fenvabex.match3.core.obstacle.StepElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DistributeElements extends SpecialAction {

	public DistributeElements(GameBoard model) {
		this(model, TYPE_FIFTEEN);
	}

	public DistributeElements(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(final Map<String, Object> params, final Chain chain) {

		// get all distributors with hitsLeft == 0
		// assign (distribute) elements to the distributors
		// continue after the effect has finished
		List<Element> sources = getSpreaders();
		if (sources != null && sources.size() > 0) {
			Map<Element, List<Element>> splitters = assignTargets(sources);
			if (splitters != null && splitters.size() > 0) {
				// disable inputs
				level.inputEnabled = false;
				
				Set<Element> keys = splitters.keySet();
				for (Element k : keys) {
					List<Element> targets = splitters.get(k);
					// A divider left with an empty list emits nothing but still waits out the
					// shared delay.
					if (targets != null && targets.size() > 0) {
						((ElementDivider) k).emitElements(targets);
					}
				}
				
				// dispatch next action after a delay
				game.addAction(Actions.delay(0.6f, Actions.run(new Runnable() {
					@Override
					public void run() {
						level.inputEnabled = true;
						level.comboStreak = priority;
						eventController.checkMoves();	
					}
				})));
				
			} else {
				chain.dispatch(params);
			}

		} else {
			chain.dispatch(params);
		}

	}

	private List<Element> getSpreaders() {
		List<Element> sdp = new ArrayList<Element>();
		int minYY = level.minY;
		int maxYY = level.visibleHeight;
		int minXX = level.minX;
		int maxXX = level.visibleWidth;
		for (int j = minYY; j < maxYY; j++) {
			for (int k = minXX; k < maxXX; k++) {
				Element e = level.getCell(k, j);
				if (e != null && e instanceof ElementDivider && e.getLock() == null && e.getCover() == null && e.getSticky() == null && e.getWall() == null && ((ElementDivider) e).hitsLeft == 0) {
					sdp.add(e);
				}
			}
		}
		return sdp;

	}

	private Map<Element, List<Element>> assignTargets(List<Element> sources) {
		Map<Element, List<Element>> spreadList = new HashMap<Element, List<Element>>();
		// The pool is capped at three per source, and dealing round-robin means no divider gets
		// more than three. With fewer candidates, some dividers get fewer or none.
		int max = sources.size() * 3;
		List<Element> candidates = pickTiles(max);

		// When no tile qualifies the map stays empty, and handle treats that as nothing to do.
		if (candidates != null && candidates.size() > 0) {

			for (Element s1 : sources) {
				spreadList.put(s1, new ArrayList<Element>());
			}

			// deal the shuffled targets to the sources in turn
			int index = 0;
			// Example: with two sources and five candidates, the first source gets candidates 1, 3
			// and 5, and the second gets 2 and 4.
			while (candidates.size() > 0) {
				Element target = candidates.remove(0);
				Element source = sources.get(index % sources.size());
				spreadList.get(source).add(target);
				index++;
			}
		}
		return spreadList;

	}

	public List<Element> pickTiles(int count) {
		List<Element> list = new ArrayList<Element>();
		Array<Element> allTiles = new Array<Element>();
		int minYY = level.minY;
		int maxYY = level.visibleHeight;
		int minXX = level.minX;
		int maxXX = level.visibleWidth;
		for (int j = minYY; j < maxYY; j++) {
			for (int k = minXX; k < maxXX; k++) {
				Element e = level.getCell(k, j);
				if (isSplittable(e)) {
					allTiles.add(e);
				}
			}
		}

		if (allTiles.size > 0) {
			// Shuffling before cutting the list to count makes the chosen subset random, instead
			// of the first cells in row-by-row scan order.
			allTiles.shuffle();
		}

		for (int i = 0; i < allTiles.size && i < count; i++) {
			list.add(allTiles.get(i));
		}

		return list;
	}

	private boolean isSplittable(Element e) {
		// A StepElement is refused even when it is a MagicTile, and the tile must also be fixed
		// and carry no magic.
		if (e != null)
			// only plain, unencumbered tiles can receive elements
			return e.getMagic() == null && e instanceof MagicTile && !(e instanceof StepElement) && e.isFixed() && e.getLock() == null && e.getCover() == null && e.getJelly() == null && e.getSticky() == null && e.getWall() == null;

		return false;
	}

}
