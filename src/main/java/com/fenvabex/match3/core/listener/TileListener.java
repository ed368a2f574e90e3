/*
 * Callbacks for tile input and lifecycle: touch down, hold, cancel and up on elements, ice tile
 * events, clearing and settling, plus board reset and a move check.
 */
package com.fenvabex.match3.core.listener;

import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.IceTile;

public interface TileListener {
    void onTouchDown(Element cell);

    void onTouchHold(Element cell);

    void onTouchCancel(Element cell);

    void onEvent(IceTile cell);

    void onTouchUp(Element cell);

    void onTileCleared(Element cell);

    void onTileSettled(Element cell);

    void reset();

    void checkMoves();
}
