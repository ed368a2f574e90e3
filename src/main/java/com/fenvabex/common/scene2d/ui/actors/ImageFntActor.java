/*
 * Builds a button whose only content is a stack of a stretched image and a padded, centred label,
 * sized to their preferred size. The button style is empty, so all visuals come from the image,
 * and draw() swaps the image between the up and down drawables from the pressed state each frame.
 */
package com.fenvabex.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * An image button with a label centred on it. The image shows the up drawable, or the down
 * drawable (when there is one) while pressed. xPadding and yPadding keep the label that far from
 * the image's sides.
 */
public class ImageFntActor extends Button {
	private final Image image;
	private final Label label;
	private Drawable up;
	private final Drawable down;

	public ImageFntActor(Drawable up, Drawable down, Label label, float xPadding, float yPadding) {
		// An empty style gives the button no background of its own.
		super(new ButtonStyle());
		this.up = up;
		this.down = down;
		this.label = label;
		image = new Image(up);
		image.setScaling(Scaling.stretch);
		label.setAlignment(Align.center);
		// Container's pad order is top, left, bottom, right, so yPadding goes above and below and
		// xPadding at the sides.
		Container<Label> labelBox = new Container<Label>(label).pad(yPadding, xPadding, yPadding, xPadding);
		add(new Stack(image, labelBox)).grow();
		setSize(getPrefWidth(), getPrefHeight());
	}

	public Image getImage() {
		return image;
	}

	public Label getLabel() {
		return label;
	}

	public void setText(String text) {
		label.setText(text);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (down != null) {
			// A drawable set through getImage() while up replaces the up drawable.
			if (isPressed()) {
				if (image.getDrawable() != down) {
					// Remembers whatever the image showed just before the press, so release
					// restores it.
					up = image.getDrawable();
					image.setDrawable(down);
				}
			} else if (image.getDrawable() == down) {
				// Without a down drawable this block is skipped and the image is never changed
				// here.
				image.setDrawable(up);
			}
		}
		super.draw(batch, parentAlpha);
	}
}
