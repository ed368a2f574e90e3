/*
 * Rasterizes a string with Android's Canvas into a libGDX Pixmap, drawing text in the given font,
 * size, colour and style. renderText loads and caches typefaces from the assets by name, then
 * sizes a bitmap to the measured text. It draws an optional stroke pass and then a fill pass, and
 * round-trips the bitmap through PNG bytes into the Pixmap.
 */
package com.fenvabex.common.android.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.fenvabex.common.font.FontParams;
import com.fenvabex.common.font.FreeListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class FontRenderer implements FreeListener {
	// Used for caching. We cache the fonts so we don't have to create and destroy them each time.
	private HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	private Activity activity;

	public FontRenderer(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Pixmap renderText(String text, FontParams fontParams) {
		Paint textPaint = new Paint();

		// An empty font name keeps the Paint's default typeface.
		if (!fontParams.fontName().equals("")) {
			Typeface tf = typefaceCache.get(fontParams.fontName());

			if (tf == null) {
				// ".ttf" is appended unless already present, so "arial" and "arial.ttf" load the
				// same file but are cached under separate keys.
				tf = Typeface.createFromAsset(activity.getAssets(),
						fontParams.fontName() + (fontParams.fontName().endsWith(".ttf") ? "" : ".ttf"));
				typefaceCache.put(fontParams.fontName(), tf);
			}
			textPaint.setTypeface(tf);
		}

		textPaint.setAntiAlias(true);

		textPaint.setTextSize(fontParams.fontSize());
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		int textWidth = (int) textPaint.measureText(text);
		// ascent is negative, so descent minus ascent is the full line height. Drawing at y =
		// -ascent puts the top of the ascent at the bitmap's top edge.
		int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
		// Empty text measures 0 wide, and Bitmap.createBitmap rejects a zero width. Both sides
		// therefore fall back to the font size, which gives a square blank bitmap.
		if (textWidth == 0) textWidth = textHeight = fontParams.fontSize();

		Bitmap target = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);

		// With a stroke colour, the underline, strike-through and bold flags from fontParams are
		// not applied. The stroke is drawn fake-bold, and the fill is then drawn over it.
		if (fontParams.strokeColor() != null) {
			textPaint.setColor(toArgb(fontParams.strokeColor()));
			textPaint.setStrokeWidth(fontParams.strokeWidth());
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setFakeBoldText(true);
			canvas.drawText(text, 0, -fontMetrics.ascent, textPaint);
			textPaint.setFakeBoldText(false);
		} else {
			textPaint.setUnderlineText(fontParams.underline());
			textPaint.setStrikeThruText(fontParams.strikeThrough());
			textPaint.setFakeBoldText(fontParams.bold());
		}

		// Resets the stroke width so the fill pass is not widened by the stroke settings.
		textPaint.setStrokeWidth(0);
		textPaint.setColor(toArgb(fontParams.color()));
		canvas.drawText(text, 0, -fontMetrics.ascent, textPaint);


		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG keeps the alpha channel, and the quality value is ignored for this lossless format.
		target.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytearray = baos.toByteArray();
		return new Pixmap(bytearray, 0, bytearray.length);
	}

	private int toArgb(Color color) {
		// Each 0..1 channel scales to 0..255 and truncates. For example, r = 0.5 gives (int)127.5
		// = 127, and a = 1, r = 1, g = 0, b = 0 packs to 0xFFFF0000.
		return ((int) (255 * color.a)) << 24 | ((int) (255 * color.r)) << 16 | ((int) (255 * color.g)) << 8 |
				((int) (255 * color.b));
	}
}
