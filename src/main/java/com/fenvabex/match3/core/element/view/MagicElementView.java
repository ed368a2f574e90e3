/*
 * Draws an ordinary element or, once it carries magic, the effect for that magic type. The
 * constructor picks a grid picture for kinds eleA to eleF. Particle effects, the "same" animation
 * and the helper skeleton are created on first use and kept in fields, so the view holds at most
 * one of each and reuses it on later frames. drawBody chooses between the plain picture and
 * drawMagicEffect.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.utils.AnimationManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;

public class MagicElementView extends ElementView {
	Animation<TextureRegion> sameAnimation;
	SpineAnimation helper;
	ParticleEffectPool.PooledEffect horizontalEffect;
	ParticleEffectPool.PooledEffect verticalEffect;
	TextureRegion gridRegion;
	public MagicElementView(Element element){
		super(element);
		// Any kind other than eleA to eleF leaves gridRegion null.
		if(element.getElementKind()==ElementType.eleA){
			gridRegion = UiUtils.getTextureRegion("element/gridA");
		} else if(element.getElementKind()==ElementType.eleB){
			gridRegion = UiUtils.getTextureRegion("element/gridB");
		}
		if(element.getElementKind()==ElementType.eleC){
			gridRegion = UiUtils.getTextureRegion("element/gridC");
		}
		if(element.getElementKind()==ElementType.eleD){
			gridRegion = UiUtils.getTextureRegion("element/gridD");
		}
		if(element.getElementKind()==ElementType.eleE){
			gridRegion = UiUtils.getTextureRegion("element/gridE");
		}
		if(element.getElementKind()==ElementType.eleF){
			gridRegion = UiUtils.getTextureRegion("element/gridF");
		}
	}

	@Override
	protected void drawBody(Batch batch, float delta) {
		if(element.magic==null){
			super.drawBody(batch, delta);
		} else {
			drawMagicEffect(batch, delta);
		}

	}
	/**
	 * The magic type selects the branch. For the line types, particles are drawn first, then the
	 * normal body, then a 78 by 78 cover texture centred on the element's getX(1), getY(1) point,
	 * since an offset of -39 with origin 39 puts its middle there. Horizontal uses rotation 0,
	 * vertical uses 90 and cross draws both. Particles advance by the frame time, not by delta.
	 */
	protected void drawMagicEffect(Batch batch, float delta){
		if(element.getMagic().getMagicType()==MagicType.horizontal){
			if(horizontalEffect==null){
				horizontalEffect = ParticlePoolManager.getInstance().obtain(new ParticlePoolManager.AnimationSource("horizontal"));
			}
			horizontalEffect.setPosition(element.getX(1), element.getY(1));
			horizontalEffect.draw(batch, Gdx.graphics.getDeltaTime());
			super.drawBody(batch, delta);
			batch.draw(UiUtils.getTextureRegion("game/horOrVerCover"), 
					element.getX(1)-39.0F, element.getY(1)-39.0F, 
					39.0F, 39.0F, 
					78.0F, 78.0F, 
					1, 1, 
					0);
		} else if(element.getMagic().getMagicType()==MagicType.vertical){
			if(verticalEffect==null){
				verticalEffect = ParticlePoolManager.getInstance().obtain(new ParticlePoolManager.AnimationSource("vertical"));
			}
			verticalEffect.setPosition(element.getX(1), element.getY(1));
			verticalEffect.draw(batch, Gdx.graphics.getDeltaTime());
			super.drawBody(batch, delta);
			batch.draw(UiUtils.getTextureRegion("game/horOrVerCover"), 
					element.getX(1)-39.0F, element.getY(1)-39.0F, 
					39.0F, 39.0F, 
					78.0F, 78.0F, 
					1, 1, 
					90);
		} else if(element.getMagic().getMagicType()==MagicType.cross){
			if(horizontalEffect==null){
				horizontalEffect = ParticlePoolManager.getInstance().obtain(new ParticlePoolManager.AnimationSource("horizontal"));
			}
			if(verticalEffect==null){
				verticalEffect = ParticlePoolManager.getInstance().obtain(new ParticlePoolManager.AnimationSource("vertical"));
			}
			horizontalEffect.setPosition(element.getX(1), element.getY(1));
			verticalEffect.setPosition(element.getX(1), element.getY(1));
			horizontalEffect.draw(batch, Gdx.graphics.getDeltaTime());
			verticalEffect.draw(batch, Gdx.graphics.getDeltaTime());
			super.drawBody(batch, delta);
			batch.draw(UiUtils.getTextureRegion("game/horOrVerCover"), 
					element.getX(1)-39.0F, element.getY(1)-39.0F, 
					39.0F, 39.0F, 
					78.0F, 78.0F, 
					1, 1, 
					0);
			batch.draw(UiUtils.getTextureRegion("game/horOrVerCover"), 
					element.getX(1)-39.0F, element.getY(1)-39.0F, 
					39.0F, 39.0F, 
					78.0F, 78.0F, 
					1, 1, 
					90);
		} else if(element.getMagic().getMagicType()==MagicType.grid){
			// The grid type replaces the body with the picture chosen in the constructor.
			drawRegion(batch, gridRegion);
		} else if(element.getMagic().getMagicType()==MagicType.same){
			if(sameAnimation==null){
				sameAnimation = AnimationManager.getInstance().getAnimation("same");
			}
			// The 110 by 110 frame is centred on the tile: the tile centre at x+39 minus half the
			// size, 55. An element at x 100 is therefore drawn from x 84.
			drawAnimation(batch, sameAnimation, true, 
					element.getX()+39.0F-55, element.getY()+39.0F-55,
					110, 110);
		} else if(element.getMagic().getMagicType()==MagicType.help){
			// The helper skeleton takes its skin from the element type code and is set to loop
			// idle only once, when it is first created.
			if(helper==null){
				helper = new SpineAnimation("game/eleHelper", 1);
				helper.setSkin(element.getElementType().code);
				helper.playAnimation("idle", true);
			}
			helper.draw(batch, element.getX(1), element.getY(1), element.getScaleX(), element.getScaleY(), 
					element.getRotation(), element.getColor());
		}
	}
}
