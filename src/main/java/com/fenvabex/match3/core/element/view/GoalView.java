/*
 * Adds nothing to MagicElementView beyond passing its element up.
 */
package com.fenvabex.match3.core.element.view;

import com.fenvabex.match3.core.Element;

public class GoalView extends MagicElementView {
	public GoalView(Element element) {
		super(element);
	}

}
