/*
 * Shows a door tile as a pooled skeleton that loops "close2" by default and is drawn only while
 * the door reports open. openDoor resets the pose with "opening2" and queues "open" right after it
 * on the same track. The skeleton sits 78 pixels right of the element's x, at its base y.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.fenvabex.common.utils.SkeletonPools;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.DoorTile;
import com.esotericsoftware.spine.Skeleton;

public class SpineBigDoorView extends SpineElementView {
	DoorTile bigDoor;
	public SpineBigDoorView(Element element) {
		super(element);
		bigDoor = (DoorTile) element;
	}

	@Override
	protected Skeleton createSkeleton() {
		return SkeletonPools.getInstance().obtain(new SkeletonPools.SkeletonType("game/eleBigDoor"));
	}
	@Override
	protected void setDefaultAnimation() {
		super.play("close2", true);
	}
	public void openDoor(){
		super.play("opening2", false);
		super.playOnTrackWithMix(0, "open", false, 0);
	}
	@Override
	public void render(Batch batch, float delta) {
		if(bigDoor.isOpen()){
			super.render(batch, delta);
		}
	}
	@Override
	protected void updateSkeletonPosition() {
		skeleton.setX(element.getX()+78.0F);
		skeleton.setY(element.getY());
	}
}
