/*
 * Base view that draws one board element each frame through render. render sets the batch colour
 * from the element, draws the body through the overridable drawBody, then draws the element's
 * attached overlays and state markers on top, so subclasses usually change only drawBody. All
 * region drawing uses a fixed 78 by 78 size with the element's transform, read through the getters
 * at the end.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.enums.ElementType;

public class ElementView {
	protected Element element;
	protected float stateTime;
	protected TextureRegion elementRegion;
	protected TextureRegion grayRegion;
	protected TextureRegion selectRegion;
	public ElementView(Element element){
		this.element = element;
		this.stateTime = 0;
		this.elementRegion = UiUtils.getTextureRegion(getElementType().imageName);
		this.grayRegion = UiUtils.getTextureRegion("common/grayBg2");
		this.selectRegion = UiUtils.getTextureRegion("game/tileSelect");
	}
	/**
	 * Order matters because later draws cover earlier ones: the body is at the bottom, then the
	 * attached bomb, ice, lock, cover, jelly, sticky and wall, with the gray and select markers on
	 * top. The delta argument is multiplied into alpha, so 1 keeps the element's own alpha and 0.5
	 * halves it.
	 */
	public void render(Batch batch, float delta){
		Color color = element.getColor();
		batch.setColor(color.r, color.g, color.b, color.a*delta);
		drawBody(batch, delta);
		if(element.getBomb()!=null){
			element.getBomb().draw(batch, delta);
		}
		if(element.getIce()!=null){
			element.getIce().drawWeed(batch, delta);
		}
		if(element.getLock()!=null){
			element.getLock().render(batch, delta);
		}
		if(element.getCover()!=null){
			element.getCover().render(batch, delta);
		}
		if(element.getJelly()!=null){
			element.getJelly().draw(batch, delta);
		}
		if(element.getSticky()!=null){
			element.getSticky().draw(batch, delta);
		}
		if(element.getWall()!=null){
			element.getWall().draw(batch, delta);
		}
		if(element.falling){
			drawRegion(batch, grayRegion);
		}
		if(element.animating){
			drawRegion(batch, selectRegion);
		}
	}
	
	protected void drawBody(Batch batch, float delta){
		drawRegion(batch, elementRegion);
	}
	
	public void drawRegion(Batch batch, TextureRegion r){
		batch.draw(r, this.getElementX(), this.getElementY(), 
				this.getElementOriginX(), this.getElementOriginY(), 
				78.0F, 78.0F, 
				this.getElementScaleX(), this.getElementScaleY(), 
				this.getElementRotation());
	}
	public void drawAnimation(Batch batch, Animation<TextureRegion> animation, boolean looping, float x, float y, float w, float h){
		batch.draw(getKeyFrame(animation, looping), x, y, w, h);
	}
	
	/**
	 * stateTime grows by the frame time on every call, not by a passed-in delta, and is shared by
	 * every animation this view draws. Calling this twice in one frame therefore moves the
	 * animation twice as fast.
	 */
	public TextureRegion getKeyFrame(Animation<TextureRegion> animation, boolean looping){
		stateTime+=Gdx.graphics.getDeltaTime();
		return animation.getKeyFrame(stateTime, looping);
	}
	
	///////////////////////////////////////////////////////////////////////
	// attributes
	///////////////////////////////////////////////////////////////////////
	public ElementType getElementType() {
		return element.getElementKind();
	}
	public float getElementX() {
		return element.getX();
	}
	public float getElementY() {
		return element.getY();
	}
	public float getElementOriginX() {
		return element.getOriginX();
	}
	public float getElementOriginY() {
		return element.getOriginY();
	}
	public float getElementScaleX() {
		return element.getScaleX();
	}
	public float getElementScaleY() {
		return element.getScaleY();
	}
	public float getElementRotation() {
		return element.getRotation();
	}
	
}
