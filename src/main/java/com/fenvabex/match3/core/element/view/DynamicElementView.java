/*
 * Draws a colour-generator tile. Without magic it shows the texture named "element/eleDynamic"
 * followed by the code of the generator's element, at the 78 by 78 tile size. With magic it hands
 * over to the inherited drawMagicEffect instead of drawing the base picture.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.ColorGenerator;

public class DynamicElementView extends MagicElementView {
	ColorGenerator dynamicElement;
	public DynamicElementView(Element element){
		super(element);
		dynamicElement = (ColorGenerator) element;
	}

	@Override
	protected void drawBody(Batch batch, float delta) {
		if(element.magic==null){
			batch.draw(UiUtils.getTextureRegion("element/eleDynamic"+dynamicElement.element.code),
					this.getElementX(), this.getElementY(),
					this.getElementOriginX(), this.getElementOriginY(),
					78.0F, 78.0F,
					this.getElementScaleX(), this.getElementScaleY(),
					this.getElementRotation());
		} else {
			this.drawMagicEffect(batch, delta);
		}
	}



}
