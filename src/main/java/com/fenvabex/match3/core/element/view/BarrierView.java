/*
 * Draws a barrier tile whose picture depends on its durability. The constructor looks up five
 * texture regions once; on each frame the inherited render calls drawBody, which asks
 * getBarrierRegion for the region matching the current durability. That region is drawn at the
 * fixed 78 by 78 tile size with the element's position, origin, scale and rotation.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.BarrierTile;
import com.fenvabex.match3.core.enums.ElementType;

public class BarrierView extends ElementView {
	BarrierTile element2;
	TextureRegion barrierRegion;
	TextureRegion barrier2Region;
	TextureRegion barrier3Region;
	TextureRegion barrier4Region;
	TextureRegion barrier5Region;
	public BarrierView(Element element){
		super(element);
		element2 = (BarrierTile) element;
		barrierRegion = UiUtils.getTextureRegion(ElementType.barrier.imageName);
		barrier2Region = UiUtils.getTextureRegion(ElementType.barrier2.imageName);
		barrier3Region = UiUtils.getTextureRegion(ElementType.barrier3.imageName);
		barrier4Region = UiUtils.getTextureRegion(ElementType.barrier4.imageName);
		barrier5Region = UiUtils.getTextureRegion(ElementType.barrier5.imageName);
	}
	/**
	 * Durability 2 to 5 each select their own region. Any other value, such as 1, 0 or 6, falls
	 * back to the base barrier region. For example, durability 3 returns barrier3Region.
	 */
	private TextureRegion getBarrierRegion() {
		TextureRegion region = barrierRegion;
		if(element2.durability==2){
			region = barrier2Region;
		} else if(element2.durability==3){
			region = barrier3Region;
		} else if(element2.durability==4){
			region = barrier4Region;
		} else if(element2.durability==5){
			region = barrier5Region;
		}
		return region;
	}
	@Override
	protected void drawBody(Batch batch, float delta) {
		TextureRegion r = getBarrierRegion();
		if(r!=null){
			batch.draw(r, getElementX(), getElementY(), 
					getElementOriginX(), getElementOriginY(), 78.0F, 78.0F, 
					getElementScaleX(), getElementScaleY(), 
					getElementRotation());
		}
	}

}
