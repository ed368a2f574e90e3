/*
 * Captures screen regions into pixmaps and composites an optionally faded overlay onto a copy of
 * another pixmap; each public method returns a new Pixmap for the caller to dispose.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PixmapUtils {
	
	public static Pixmap captureScreen(int x, int y, int w, int h, boolean flipY){
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
		if (flipY) {
			// Flip the pixmap upside down
			ByteBuffer pixels = pixmap.getPixels();
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		}
		return pixmap;
	}
	
	
	public static Pixmap drawOverlay(Pixmap main, Pixmap overlay,
			int dx, int dy, int dw, int dh, float alpha){
		// Get base image
		Pixmap mixed = new Pixmap(main.getWidth(), main.getHeight(), Pixmap.Format.RGB565);
		mixed.drawPixmap(main, 0, 0);
		// Draw overlay
		Pixmap src = alpha < 1f ? withAlpha(overlay, alpha) : overlay;
		mixed.drawPixmap(src, 0, 0, src.getWidth(), src.getHeight(), dx, dy, dw, dh);
		if (src != overlay) src.dispose();
		return mixed;
	}
	
	private static Pixmap withAlpha(Pixmap src, float alpha){
		Pixmap out = new Pixmap(src.getWidth(), src.getHeight(), Pixmap.Format.RGBA8888);
		// No blending: the copy and each drawPixel store exact RGBA values.
		out.setBlending(Pixmap.Blending.None);
		out.drawPixmap(src, 0, 0);
		for (int y = 0; y < out.getHeight(); y++) {
			for (int x = 0; x < out.getWidth(); x++) {
				int c = out.getPixel(x, y);
				// Alpha is the low byte; 0xFF at alpha 0.5 rounds 127.5 to 128.
				int a = Math.round((c & 0xff) * alpha);
				out.drawPixel(x, y, (c & 0xffffff00) | a);
			}
		}
		out.setBlending(Pixmap.Blending.SourceOver);
		return out;
	}
	
	
	public static Pixmap drawOverlayAnchored(Pixmap main, Pixmap overlay,
			int anchor, int dw, int dh, float alpha){
		int dx = 0, dy = 0;
		// Pixmap y grows downward, so bottom anchors use height minus dh; other anchors, topLeft
		// included, keep 0,0.
		if (anchor == Align.topRight) {
			dx = main.getWidth() - dw;
			dy = 0;
		} else if (anchor == Align.bottomLeft) {
			dx = 0;
			dy = main.getHeight() - dh;
		} else if (anchor == Align.bottomRight) {
			dx = main.getWidth() - dw;
			dy = main.getHeight() - dh;
		}
		// Draw overlay
		return drawOverlay(main, overlay, dx, dy, dw, dh, alpha);
	}

}
