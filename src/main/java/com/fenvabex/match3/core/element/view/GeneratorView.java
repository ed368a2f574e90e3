/*
 * Draws a generator cell from an ElementDivider as an optional seed icon with a generator body on
 * top, the body chosen by how many hits remain. The constructor loads four body regions and picks
 * at most one seed region from the element's seed codes. drawBody then paints both at the
 * element's current position, scale and rotation on every frame.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.ElementDivider;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;

public class GeneratorView extends ElementView {
	/**
	 * The same element passed to the superclass, kept as ElementDivider so its seed fields and
	 * hitsLeft can be read; the cast throws ClassCastException for any other Element.
	 */
	ElementDivider element;
	TextureRegion generatorTexture,
			generatorTexture2,
			generatorTexture3,
			generatorTexture4,
			seedTexture;
	public GeneratorView(Element element) {
		super(element);
		this.element = (ElementDivider)element;
		this.generatorTexture = UiUtils.getTextureRegion("element/eleGenerator");
		this.generatorTexture2 = UiUtils.getTextureRegion("element/eleGenerator2");
		this.generatorTexture3 = UiUtils.getTextureRegion("element/eleGenerator3");
		this.generatorTexture4 = UiUtils.getTextureRegion("element/eleGenerator4");
		
		// Element seeds take precedence: magicSeeds is read only when elementSeeds is null. A code
		// that matches none of the listed types leaves seedTexture null, so no seed is drawn.
		if (null != this.element.elementSeeds) {
			if (ElementType.randomStep.code.equals(this.element.elementSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedStep");
			}
			else if (ElementType.key.code.equals(this.element.elementSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedKey");
			}
		}
		else if (null != this.element.magicSeeds){
			if(MagicType.horizontal.code.equals(this.element.magicSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedH");
			}
			else if(MagicType.vertical.code.equals(this.element.magicSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedV");
			}
			else if (MagicType.hOrV.code.equals(this.element.magicSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedHV");
			}
			else if (MagicType.cross.code.equals(this.element.magicSeeds)){
				this.seedTexture = UiUtils.getTextureRegion("element/seedCross");
			}
			else if (MagicType.grid.code.equals(this.element.magicSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedGrid");
			}
			else if (MagicType.same.code.equals(this.element.magicSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedSame");
			}
			else if (MagicType.help.code.equals(this.element.magicSeeds)) {
				this.seedTexture = UiUtils.getTextureRegion("element/seedHelper");
			}
		}
	}

	/**
	 * Maps hitsLeft to a body region: 3 gives the first texture, 2 the second, 1 the third and 0
	 * the fourth; any other value, such as 5 or -1, falls back to the third.
	 */
	private TextureRegion pickTexture() {
		TextureRegion texture = this.generatorTexture3;
		if (this.element.hitsLeft == 0) {
			texture = this.generatorTexture4;
		}
		else if (this.element.hitsLeft == 1) {
			texture = this.generatorTexture3;
		}
		else if (this.element.hitsLeft == 2) {
			texture = this.generatorTexture2;
		}
		else if (this.element.hitsLeft == 3) {
			texture = this.generatorTexture;
		}
		return texture;
	}
	
	@Override
	protected void drawBody(Batch batch, float parentAlpha) {
		// The seed is painted first so the generator body covers it. Both use a 78 by 78 box with
		// its origin at the bottom centre (39, 0), so scaling and rotation pivot there.
		if (null != this.seedTexture) {
			batch.draw(this.seedTexture, getElementX(), getElementY(), 78/2, 0, 78, 78, getElementScaleX(), getElementScaleY(), getElementRotation());
		}
		TextureRegion texture = this.pickTexture();
		if (null != texture) {
			batch.draw(texture, getElementX(), getElementY(), 78/2, 0, 78, 78, getElementScaleX(), getElementScaleY(), getElementRotation());
		}
	}

}
