package com.fenvabex.common.scene2d.ui.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The base of the game's panels, dialogs and layers: a scene2d group.
 */
public class BaseActor extends Group {
}
