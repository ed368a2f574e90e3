/*
 * Draws a droppable barrier tile with one of five pictures chosen by its barrier level. The
 * regions are looked up once when the view is built. On each frame, drawBody, called from the
 * inherited render, asks getBarrierRegion for the current region and draws it at the fixed 78 by
 * 78 size with the element's transform.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.DropBarrier;
import com.fenvabex.match3.core.enums.ElementType;

public class DropableBarrierView extends ElementView {
	DropBarrier barrier;
	TextureRegion dropableBarrierRegion;
	TextureRegion dropableBarrier2Region;
	TextureRegion dropableBarrier3Region;
	TextureRegion dropableBarrier4Region;
	TextureRegion dropableBarrier5Region;
	public DropableBarrierView(Element element){
		super(element);
		barrier = (DropBarrier) element;
		dropableBarrierRegion = UiUtils.getTextureRegion(ElementType.dropableBarrier.imageName);
		dropableBarrier2Region = UiUtils.getTextureRegion(ElementType.dropableBarrier2.imageName);
		dropableBarrier3Region = UiUtils.getTextureRegion(ElementType.dropableBarrier3.imageName);
		dropableBarrier4Region = UiUtils.getTextureRegion(ElementType.dropableBarrier4.imageName);
		dropableBarrier5Region = UiUtils.getTextureRegion(ElementType.dropableBarrier5.imageName);
	}
	/**
	 * Levels 2 to 5 map to their own region. Any other level, including 1, 0 or anything above 5,
	 * uses the base region; level 4, for example, returns dropableBarrier4Region.
	 */
	private TextureRegion getBarrierRegion() {
		TextureRegion region = dropableBarrierRegion;
		if(barrier.barrierLevel==2){
			region = dropableBarrier2Region;
		} else if(barrier.barrierLevel==3){
			region = dropableBarrier3Region;
		} else if(barrier.barrierLevel==4){
			region = dropableBarrier4Region;
		} else if(barrier.barrierLevel==5){
			region = dropableBarrier5Region;
		}
		return region;
	}
	@Override
	protected void drawBody(Batch batch, float delta) {
		TextureRegion r = getBarrierRegion();
		// Nothing is drawn for that frame when the chosen region is null.
		if(r!=null){
			batch.draw(r, getElementX(), getElementY(), 
					getElementOriginX(), getElementOriginY(), 78.0F, 78.0F, 
					getElementScaleX(), getElementScaleY(), 
					getElementRotation());
		}
	}

}
