/*
 * Shows a home tile as a skeleton taken from the shared pool, built with the extra 0.9f argument,
 * and loops its idle animation from the start.
 */
package com.fenvabex.match3.core.element.view;

import com.fenvabex.common.utils.SkeletonPools;
import com.fenvabex.match3.core.Element;
import com.esotericsoftware.spine.Skeleton;

public class HomeView extends SpineElementView {

	public HomeView(Element element) {
		super(element);
	}

	@Override
	protected Skeleton createSkeleton() {
		return SkeletonPools.getInstance().obtain(new SkeletonPools.SkeletonType("game/eleHome", 0.9f));
	}

	@Override
	protected void setDefaultAnimation() {
		super.play("idle", true);
	}
}
