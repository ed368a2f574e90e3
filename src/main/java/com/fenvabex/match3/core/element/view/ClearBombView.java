/*
 * Shows a pooled Spine skeleton for a growing bomb tile, drawn only after the tile reports it has
 * exploded and anchored 78 pixels right and up from the element's position.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.fenvabex.common.utils.SkeletonPools;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.Vine;
import com.esotericsoftware.spine.Skeleton;

public class ClearBombView extends SpineElementView {
	Vine bomb;
	public ClearBombView(Element element) {
		super(element);
		bomb = (Vine) element;
	}

	@Override
	protected Skeleton createSkeleton() {
		return SkeletonPools.getInstance().obtain(new SkeletonPools.SkeletonType("game/eleClearBomb"));
	}
	@Override
	protected void setDefaultAnimation() {
		super.play("idle", true);
	}



	@Override
	public void render(Batch batch, float delta) {
		if(bomb.isExploded()){
			super.render(batch, delta);
		}
	}
	@Override
	protected void updateSkeletonPosition() {
		skeleton.setX(element.getX()+78.0F);
		skeleton.setY(element.getY()+78.0F);
	}

	public void playCountAnimation() {
		// Growth 0 to 8 plays "create" plus the number once, then queues a looping "idle" of the
		// same number, or "full" at 8. For example, 3 gives create3 then idle3. Any other value
		// changes nothing.
		int count = bomb.getGrowth();
		if(count>=0 && count<=8){
			play("create"+count, false);
			if(count==8){
				playOnTrackWithMix(0, "full", true, 0);
			} else {
				playOnTrackWithMix(0, "idle"+count, true, 0);
			}
		}
	}
}
