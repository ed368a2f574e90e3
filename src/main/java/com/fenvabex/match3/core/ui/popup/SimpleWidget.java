/*
 * BaseActor subclass that adds no members of its own.
 */
package com.fenvabex.match3.core.ui.popup;

import com.fenvabex.common.scene2d.ui.actors.BaseActor;

public class SimpleWidget extends BaseActor {
}
