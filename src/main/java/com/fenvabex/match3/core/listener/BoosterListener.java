/*
 * Callback contract for applying a selected booster button to a tapped board element.
 */
package com.fenvabex.match3.core.listener;

import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.BoosterPanel.BoosterButton;

public interface BoosterListener {
    void useBooster(Element element, BoosterButton button);
}
