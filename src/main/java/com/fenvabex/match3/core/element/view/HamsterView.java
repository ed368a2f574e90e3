/*
 * Drives a pooled hamster skeleton. It starts in a looping idle, walk switches to a looping walk
 * animation for the given direction, and idle returns to the idle loop.
 */
package com.fenvabex.match3.core.element.view;

import com.fenvabex.common.utils.SkeletonPools;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.enums.Direction;
import com.esotericsoftware.spine.Skeleton;

public class HamsterView extends SpineElementView {
	public HamsterView(Element element) {
		super(element);
	}
	@Override
	protected Skeleton createSkeleton(){
		return SkeletonPools.getInstance().obtain(new SkeletonPools.SkeletonType("game/roleHamster", 1));
	}
	@Override
	protected void setDefaultAnimation() {
		idle();
	}
	
	/**
	 * There is no separate left animation; left plays walkRight mirrored on x. A direction outside
	 * these four leaves the current animation running.
	 */
	public void walk(Direction direction){
		if(direction==Direction.bottom){
			super.play("walkDown", true);
		} else if(direction==Direction.top){
			super.play("walkUp", true);
		} else if(direction==Direction.left){
			super.play("walkRight", true);
			super.setFlip(true, false);
		} else if(direction==Direction.right){
			super.play("walkRight", true);
		}
	}
	public void idle(){
		super.play("idle", true);
		super.setFlip(false, false);
	}

}
