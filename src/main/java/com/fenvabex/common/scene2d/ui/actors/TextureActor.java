/*
 * Adds nothing to FntLabel: a separate type with the same constructor that draws exactly as a
 * FntLabel does.
 */
package com.fenvabex.common.scene2d.ui.actors;

/**
 * The label of the free (rendered-to-texture) fonts from UiUtils.getCustomFont: the glyph pages are
 * textures drawn by FontAsset, so the label itself draws like any FntLabel.
 */
public class TextureActor extends FntLabel {

	public TextureActor(CharSequence text, LabelStyle style) {
		super(text, style);
	}
}
