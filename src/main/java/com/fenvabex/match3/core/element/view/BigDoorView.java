/*
 * Draws a door tile as a Spine actor placed one 78-pixel tile to the right of the element, with a
 * black countdown number above it. render draws only while the door reports open. open and finish
 * hide the number and switch the actor to another animation.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.TargetTile;

public class BigDoorView extends ElementView {
	TargetTile door;
	SpineActor doorActor;
	Label countLabel;
	public BigDoorView(Element element){
		super(element);
		door = (TargetTile) element;
		doorActor = new SpineActor("game/eleBigDoor");
		
		doorActor.playAnimation("close", true);
		countLabel = UiUtils.createColoredLabel("size30", "", Color.BLACK);
	}
	public void open(){
		countLabel.setVisible(false);
		doorActor.playAnimation("opening", false);
		doorActor.playOnTrackWithMix(0, "open", false, 0);
	}
	public void finish(){
		countLabel.setVisible(false);
		doorActor.playAnimation("finishing", false);
	}
	@Override
	public void render(Batch batch, float delta) {
		if(door.isOpen()){
			super.render(batch, delta);
		}
	}

	@Override
	protected void drawBody(Batch batch, float delta) {
		drawRegion(batch, elementRegion);
		doorActor.setPosition(element.getX()+78.0F, element.getY());
		doorActor.draw(batch, delta);
		// The number is shown only while the countdown is above zero. It is re-centred on x+78
		// every frame using its preferred width, so a two-digit count stays centred as it changes.
		if(door.getCountdown()>0){
			countLabel.setText(""+door.getCountdown());
			countLabel.setPosition(element.getX()+78.0F-countLabel.getPrefWidth()/2, element.getY()+130);
			countLabel.draw(batch, delta);
		}
	}

}
