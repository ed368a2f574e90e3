/*
 * Extends Label's drawing by rendering extra copies of the same laid-out glyph cache before the
 * real text: shadow copies, eight stroke copies round the glyphs and a bold copy. Each copy
 * re-tints and moves the shared BitmapFontCache, and the final Label.draw sets the tint and
 * position back for the text on top. The setters only store values, which take effect on the next
 * draw().
 */
package com.fenvabex.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A bitmap-font label that can draw a shadow, a stroke around the glyphs and a fake bold (the text
 * drawn again a few pixels to the right), all under the text itself.
 */
public class FntLabel extends Label {

	/**
	 * none: no shadow; drop: one copy at the shadow offset; around: copies at the offset in all four
	 * diagonal directions.
	 */
	public enum ShadowOption {
		none, drop, around
	}

	private Color shadowColor;
	private float shadowOffsetX, shadowOffsetY;
	private ShadowOption shadowOption = ShadowOption.drop;
	private Color strokeColor;
	private float strokeWidth;
	private float bold;
	private final Color tmpColor = new Color();

	public FntLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setShadowOffsetX(float shadowOffsetX) {
		this.shadowOffsetX = shadowOffsetX;
	}

	public void setShadowOffsetY(float shadowOffsetY) {
		this.shadowOffsetY = shadowOffsetY;
	}

	/**
	 * null means none.
	 */
	public void setShadowOption(ShadowOption shadowOption) {
		this.shadowOption = shadowOption == null ? ShadowOption.none : shadowOption;
	}

	public void setStroke(Color strokeColor, float strokeWidth) {
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
	}

	public void setBold(float bold) {
		this.bold = bold;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Lays out the text first, so the cache used by drawCopy holds the current glyphs.
		validate();
		if (shadowColor != null && shadowOption != ShadowOption.none) {
			drawCopy(batch, parentAlpha, shadowColor, shadowOffsetX, shadowOffsetY);
			if (shadowOption == ShadowOption.around) {
				drawCopy(batch, parentAlpha, shadowColor, -shadowOffsetX, shadowOffsetY);
				drawCopy(batch, parentAlpha, shadowColor, shadowOffsetX, -shadowOffsetY);
				drawCopy(batch, parentAlpha, shadowColor, -shadowOffsetX, -shadowOffsetY);
			}
		}
		if (strokeColor != null && strokeWidth > 0) {
			// Copies every 45 degrees at radius strokeWidth; for width 2 the offsets are (2, 0),
			// about (1.41, 1.41), (0, 2) and so on round the circle.
			for (int i = 0; i < 8; i++) {
				float angle = i * 45f;
				drawCopy(batch, parentAlpha, strokeColor, strokeWidth * MathUtils.cosDeg(angle), strokeWidth * MathUtils.sinDeg(angle));
			}
		}
		if (bold > 0) {
			drawCopy(batch, parentAlpha, getColor(), bold, 0);
		}
		// Drawn last so it covers every copy, and it resets the cache's tint and position from the
		// label's own state.
		super.draw(batch, parentAlpha);
	}

	private void drawCopy(Batch batch, float parentAlpha, Color color, float dx, float dy) {
		BitmapFontCache cache = getBitmapFontCache();
		tmpColor.set(color);
		// Copy alpha combines its colour's alpha, the label's alpha and the parent's; a 0.5 shadow
		// under a fully opaque label in a 0.8 parent draws at 0.4.
		tmpColor.a *= getColor().a * parentAlpha;
		cache.tint(tmpColor);
		cache.setPosition(getX() + dx, getY() + dy);
		cache.draw(batch);
	}
}
