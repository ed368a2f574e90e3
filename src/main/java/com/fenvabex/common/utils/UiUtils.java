/*
 * Static helpers that build scene2d UI pieces from loaded assets and position actors on screen.
 * Images, drawables, nine-patches, buttons and labels are all built on getTextureRegion or one of
 * the font getters. Every asset is fetched through loadResource from GoodLogic.resourceLoader, and
 * a missing asset ends in a RuntimeException rather than a null result. Textures handed out by the
 * region and font paths get linear filtering. The rest parses "R,G,B,A" colour strings and centres
 * or aligns actors, working in the coordinates of the actor's parent or of a given reference
 * actor.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectSet;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.font.FontAsset;
import com.fenvabex.common.loader.loaderTypes.AtlasAsset;
import com.fenvabex.common.scene2d.ui.actors.FntLabel;
import com.fenvabex.common.scene2d.ui.actors.ImageFntActor;
import com.fenvabex.common.scene2d.ui.actors.TextureActor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UiUtils {

	/**
	 * Caches of the atlas part and region part of each full "atlas/region" name, so the split is
	 * computed once per name. The two maps are always filled together under the same key.
	 */
	private static Map<String,String> atlasNames = new HashMap<String,String>();
	private static Map<String,String> regionNames = new HashMap<String,String>();
	
	/**
	 * name format : atlasName/regionName
	 */
	public static TextureRegion getTextureRegion(String name)
	{
		if (GameConstants.soundOnByDefault)
		{
			// A name that misses either cache is split at its first slash, so "ui/button" gives
			// atlas "ui" and region "button". A name with no slash makes indexOf return -1, and
			// substring(0, -1) then throws StringIndexOutOfBoundsException.
			String atlasName = atlasNames.get(name);
			String regionName = regionNames.get(name);
			if (atlasName==null||regionName==null)
			{
				atlasName = name.substring(0, name.indexOf("/"));
				regionName = name.substring(name.indexOf("/")+1);
				atlasNames.put(name, atlasName);
				regionNames.put(name, regionName);
			}
			TextureAtlas textureAtlas = loadAtlas(atlasName);
			if (textureAtlas==null)
			{
				throw new RuntimeException("region not exist,name="+name+",atlasName="+atlasName);
			}
			// findRegion returns the atlas's own region object, which is shared between callers,
			// so anything that flips or edits it must work on a copy.
			AtlasRegion region = textureAtlas.findRegion(regionName);
			if (region==null)
			{
				throw new RuntimeException("region not exist,name="+name);
			}
			return region;
		}
		else
		{
			// When the GameConstants flag is false, the whole name is loaded as a single texture.
			// Each call wraps it in a new region that covers the full image.
			com.badlogic.gdx.graphics.Texture t = loadResource(name,Texture.class);
			if (t==null)
			{
				throw new RuntimeException("texture not exist,name="+name);
			}
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			TextureRegion region = new TextureRegion(t);
			return region;
		}
	}
	
	/**
	 * Fetches the atlas through the resource loader and throws if it is absent. Every page texture
	 * of the atlas is switched to linear filtering on each call, so regions look smooth when
	 * scaled.
	 */
	public static TextureAtlas loadAtlas(String atlasName)
	{
		TextureAtlas textureAtlas = loadResource(atlasName,AtlasAsset.class);
		if (textureAtlas==null)
		{
			throw new RuntimeException("TextureAtlasEx not exist,name="+atlasName);
		}
		// filter
		ObjectSet<Texture> textures = textureAtlas.getTextures();	
		if (textures.size>0)
		{
			Iterator<Texture> it = textures.iterator();
			while (it.hasNext()) {
				Texture texture = it.next();
				texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}
		return textureAtlas;
	}

	/**
	 * name format : atlasName/regionName
	 */
	public static Drawable getDrawable(String name)
	{
		return new TextureRegionDrawable(getTextureRegion(name));
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Drawable getFlippedDrawable(String name,boolean flipX,boolean flipY)
	{
		return new TextureRegionDrawable(getFlippedRegion(name, flipX, flipY));
	}

	/**
	 * Flipping copies the region first, so the cached atlas region that getTextureRegion hands to
	 * other callers keeps its orientation. With both flags false the shared region itself is
	 * returned, and flip(false, false) leaves it unchanged.
	 */
	public static TextureRegion getFlippedRegion(String name, boolean flipX, boolean flipY) {
		TextureRegion region = getTextureRegion(name);
		if (flipX||flipY)
		{
			// flip a copy so the shared region stays unflipped
			region = new TextureRegion(region);
		}
		region.flip(flipX, flipY);
		return region;
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Drawable getNinePatchDrawable(String name,int left,int right,int top,int bottom)
	{
		return getNinePatchDrawable(name, left, right, top, bottom, false, false);
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Drawable getNinePatchDrawable(String name,int left,int right,int top,int bottom,boolean flipX,boolean flipY)
	{
		return new NinePatchDrawable(getNinePatch(name, left, right, top, bottom,flipX,flipY));
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static NinePatch getNinePatch(String name,int left,int right,int top,int bottom)
	{
		return getNinePatch(name, left, right, top, bottom, false, false);
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static NinePatch getNinePatch(String name,int left,int right,int top,int bottom,boolean flipX,boolean flipY)
	{
		return new NinePatch(getFlippedRegion(name, flipX, flipY), left, right, top, bottom);
	}
	
	public static TextureRegion[][] splitRegion(String name,int rows,int cols)
	{
		TextureRegion textureRegion = getTextureRegion(name);
		return textureRegion.split(textureRegion.getRegionWidth()/rows, textureRegion.getRegionHeight()/cols);
	}
	
	/**
	 * Flattens the split grid row by row, so index = row * columnCount + column. The result array
	 * is sized rows * cols.
	 */
	public static TextureRegion[] splitRegionFlat(String name,int rows,int cols)
	{
		TextureRegion[][] regions = splitRegion(name, rows, cols);
		TextureRegion[] ret = new TextureRegion[rows*cols];
		int count = 0;
		for (int i = 0; i < regions.length; i++) {
			for (int j = 0; j < regions[i].length; j++) {
				ret[count++] = regions[i][j];
			}
		}
		return ret;
	}
	
	/**
	 * Loads a plain BitmapFont and sets linear filtering on its glyph texture. getCustomFont below
	 * loads through the FontAsset type and leaves the filter unchanged.
	 */
	public static BitmapFont getFont(String fontName)
	{
		BitmapFont font = loadResource(fontName,BitmapFont.class);
		if (font==null)
		{
			throw new RuntimeException("font not exist,name="+fontName);
		}
		
		// filter
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return font;
	}
	
	public static BitmapFont getCustomFont(String fontName)
	{
		BitmapFont font = loadResource(fontName,FontAsset.class);
		if (font==null)
		{
			throw new RuntimeException("font not exist,name="+fontName);
		}
		
		return font;
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Image getFlippedImage(String name,boolean flipX,boolean flipY)
	{
		// Copies the region before flipping, for the same reason as in getFlippedRegion.
		TextureRegion region = getTextureRegion(name);
		if (flipX||flipY)
		{
			// flip a copy so the shared region stays unflipped
			region = new TextureRegion(region);
		}
		region.flip(flipX, flipY);
		return new Image(region);
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Image getImage(String name)
	{
		return new Image(getTextureRegion(name));
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Image getSizedImage(String name,float width,float height)
	{
		Image image = getImage(name);
		image.setSize(width, height);
		return image;
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static Image getNinePatchImage(String name,int left,int right,int top,int bottom)
	{
		return new Image(getNinePatch(name, left, right, top, bottom));
	}
	
	/**
	 * Fills a width x height RGBA8888 pixmap with one colour and uploads it as a texture. The
	 * pixmap can be disposed right after the Texture constructor, because its pixels are already
	 * on the GPU by then.
	 */
	public static Image createColorImage(Color color,int width,int height)
	{
		Pixmap pixmap = new Pixmap(width, height, Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fillRectangle(0, 0, width, height);
		
		com.badlogic.gdx.graphics.Texture texture = new com.badlogic.gdx.graphics.Texture(pixmap);
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image image = new Image(texture);
		image.setSize(width, height);
		pixmap.dispose();
		return image;
	}
	
	/**
	 * Color.CLEAR has zero alpha, so the image takes up space and can be sized or hit-tested while
	 * drawing nothing visible.
	 */
	public static Image createTransparentImage(int width,int height)
	{
		return createColorImage(Color.CLEAR, width, height);
	}
	
	public static ImageButton getImageButton(String regionName,boolean flipX,boolean flipY)
	{
		final ImageButton imageButton = createHighlightButton(getFlippedDrawable(regionName, flipX, flipY));
		return imageButton;
	}
	
	/**
	 * Gives press feedback by tinting the button's image light gray on touch down and back to
	 * white on touch up.
	 */
	public static ImageButton createHighlightButton(Drawable drawable)
	{
		final ImageButton imageButton = new ImageButton(drawable);
		imageButton.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				imageButton.getImage().setColor(Color.LIGHT_GRAY);
				// Passing on ClickListener's result keeps its press and click tracking working.
				// That result also decides whether this listener receives the touchUp that
				// restores the colour.
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				imageButton.getImage().setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		return imageButton;
	}
	
	/**
	 * name format : atlasName/regionName
	 */
	public static ImageButton createImageButton(String upName,String downName)
	{
		final ImageButton imageButton = new ImageButton(getDrawable(upName), getDrawable(downName));
		return imageButton;
	}
	
	/**
	 * The style's font colour stays white and the requested colour goes on the actor's colour,
	 * which Label multiplies into the drawn text. Changing the actor colour later therefore
	 * retints the label.
	 */
	private static Label createLabel(BitmapFont font,String text,Color color)
	{
		Label label = new FntLabel(text, new LabelStyle(font, Color.WHITE));
		label.setColor(color);
		return label;
	}
	
	public static Label createWhiteLabel(String fontName,String text)
	{
		return createColoredLabel(fontName, text, Color.WHITE);
	}
	
	public static Label createColoredLabel(String fontName,String text,Color color)
	{
		return createLabel(getFont(fontName), text, color);
	}
	
	public static TextureActor createFntLabel(String fontName,String text)
	{
		return createColoredFntLabel(fontName, text, Color.WHITE);
	}
	
	public static TextureActor createColoredFntLabel(String fontName,String text,Color color)
	{
		return createFntLabel(getCustomFont(fontName), text, color);
	}
	/**
	 * Looks up the text by resource key in GoodLogic.localization, then builds the same
	 * TextureActor as createColoredFntLabel.
	 */
	public static TextureActor createLocalizedColoredFntLabel(String fontName,String resourceKey,Color color)
	{
		String text=GoodLogic.localization.getString(resourceKey);
		return createFntLabel(getCustomFont(fontName),text, color);
	}
	public static TextureActor createLocalizedFntLabel(String fontName,String resourceKey)
	{
		return createLocalizedColoredFntLabel(fontName, resourceKey, Color.WHITE);
	}
	/**
	 * Same pattern as createLabel: white in the style, tint on the actor. It builds a TextureActor
	 * from a custom font instead of a FntLabel.
	 */
	private static TextureActor createFntLabel(BitmapFont font,String text,Color color)
	{
		TextureActor freeTypeFntLabel = new TextureActor(text, new LabelStyle(font, Color.WHITE));
	
		freeTypeFntLabel.setColor(color);
		
		return freeTypeFntLabel;
	}
	
	/**
	 * downName may be null, in which case no pressed drawable is passed to ImageFntActor. This
	 * variant uses a FntLabel built from getFont, while the String-font overloads below use
	 * TextureActor with getCustomFont.
	 */
	private static ImageFntActor createLabeledButtonActor(String upName,String downName,BitmapFont font,String text,Color color,float xPadding,float yPadding)
	{
		Drawable up = getDrawable(upName);
		Drawable down = (downName!=null?getDrawable(downName):null);
		Label label = createLabel(font, text, color);
		return new ImageFntActor(up, down, label, xPadding, yPadding);
	}
	
	/**
	 * Unlike the overloads without a colour, this one goes through the private BitmapFont path, so
	 * the text uses getFont and the Label type.
	 */
	public static ImageFntActor createLabeledButtonActor(String upName,String downName,String fontName,String text,Color color)
	{
		return createLabeledButtonActor(upName, downName, getFont(fontName), text, color, 0, 0);
	}
	
	public static ImageFntActor createLabeledButtonActor(String upName,String downName,String fontName,String text)
	{
		return createLabeledButtonActor(upName, downName, fontName, text,0,0);
	}
	/**
	 * Same null rule for downName as above. The text is a white TextureActor from the custom font,
	 * placed using the given padding.
	 */
	public static ImageFntActor createLabeledButtonActor(String upName,String downName,String fontName,String text,float xPadding,float yPadding)
	{
		Drawable up = getDrawable(upName);
		Drawable down = (downName!=null?getDrawable(downName):null);
		TextureActor freeTypeFntLabel = createFntLabel(fontName, text);
		return new ImageFntActor(up, down, freeTypeFntLabel, xPadding, yPadding);
	}
	
	
	public static ImageFntActor createLocalizedLabeledButtonActor(String upName,String downName,String fontName,String resourceKey,float xPadding,float yPadding)
	{
		Drawable up = getDrawable(upName);
		Drawable down = (downName!=null?getDrawable(downName):null);
		TextureActor freeTypeFntLabel = createLocalizedFntLabel(fontName, resourceKey);
		return new ImageFntActor(up, down, freeTypeFntLabel, xPadding, yPadding);
	}
	public static ImageFntActor createLocalizedLabeledButtonActor(String upName,String downName,String fontName,String resourceKey)
	{
		return createLocalizedLabeledButtonActor(upName, downName, fontName, resourceKey, 0, 0);
	}
	
	/**
	 * Expects "R,G,B,A" with red, green and blue from 0 to 255 and alpha already from 0 to 1. For
	 * example, "255,128,0,0.5" gives (1.0, 0.502, 0.0, 0.5).
	 */
	public static Color parseColor(String colorValue)
	{
		// A null or empty string, a string without commas, or a count of parts other than four
		// yields the shared Color.BLACK. A part that is not a number throws NumberFormatException
		// from parseFloat.
		if (colorValue==null||("").equals(colorValue)||!colorValue.contains(","))
		{
			return Color.BLACK;
		}
		String[] colorSegs = colorValue.split(",");
		if (colorSegs.length!=4)
			return Color.BLACK;
		return new Color(Float.parseFloat(colorSegs[0])/255f, Float.parseFloat(colorSegs[1])/255f, Float.parseFloat(colorSegs[2])/255f, Float.parseFloat(colorSegs[3]));
	}
	
	/**
	 * Builds a new Texture straight from an internal file, bypassing the resource loader,
	 * filtering and error handling used elsewhere in this class.
	 */
	public static com.badlogic.gdx.graphics.Texture loadTexture(String path)
	{
		return new com.badlogic.gdx.graphics.Texture(Gdx.files.internal(path));
	}
	
	public static void centerInStage(Actor actor,Stage stage)
	{
		// Places the actor's bottom-left corner so its middle sits on the stage's middle. For an
		// 800x480 stage and a 200x100 actor, the position is (300, 190).
		actor.setPosition(stage.getWidth() / 2f - actor.getWidth() / 2f, stage.getHeight() / 2f - actor.getHeight() / 2f);
	}
	
	public static void centerOn(Actor actor,Actor bigActor)
	{
		centerHorizontally(actor, bigActor);
		centerVertically(actor, bigActor);
	}
	
	/**
	 * Sets x in the reference actor's local frame, so the result is centred only when actor is
	 * drawn inside bigActor, typically as its child. Example: width 300 inside width 500 gives x =
	 * 100.
	 */
	public static void centerHorizontally(Actor actor,Actor bigActor)
	{
		if (actor==null)
		{
			throw new NullPointerException("actor is null");
		}
		if (bigActor==null)
		{
			throw new NullPointerException("bigActor is null");
		}
		actor.setX(bigActor.getWidth() / 2f - actor.getWidth() / 2f);
	}
	
	public static void centerVertically(Actor actor,Actor bigActor)
	{
		if (actor==null)
		{
			throw new NullPointerException("actor is null");
		}
		if (bigActor==null)
		{
			throw new NullPointerException("bigActor is null");
		}
		actor.setY(bigActor.getHeight() / 2f - actor.getHeight() / 2f);
	}
	
	/**
	 * An actor with no parent passes null to centerOn, which throws NullPointerException("bigActor
	 * is null").
	 */
	public static void centerInParent(Actor actor)
	{
		centerOn(actor, actor.getParent());
	}
	
	public static void centerHorizontallyInParent(Actor actor)
	{
		centerHorizontally(actor, actor.getParent());
	}
	
	public static void centerVerticallyInParent(Actor actor)
	{
		centerVertically(actor, actor.getParent());
	}
	
	/**
	 * Puts the origin at the actor's centre, so later rotation and scaling pivot around its middle
	 * instead of its bottom-left corner.
	 */
	public static void setCenterOrigin(Actor actor)
	{
		actor.setOrigin(actor.getWidth()/2f, actor.getHeight()/2f);
	}
	
	/**
	 * Single path to GoodLogic.resourceLoader for every asset lookup in this class. Callers treat
	 * a null result as a missing asset and throw.
	 */
	private static <T> T loadResource(String resourceName, Class<T> type)
	{
		return GoodLogic.resourceLoader.getResource(resourceName, type);
	}
	
	/**
	 * aligns an actor to a stage edge
	 *
	 * @param actor the actor to be aligned
	 * @param stage the stage to align to
	 * @param alignment where to align to
	 */
	public static void alignActorToStage(Actor actor, Stage stage, int alignment) {
		// Returns without change when the actor, the stage or the actor's parent is null, since
		// the conversion below needs a parent to map into.
		if (actor==null || stage==null || actor.getParent()==null) {
			return;
		}

		Vector2 coords = new Vector2();
		float worldWidth = stage.getWidth();
        float worldHeight = stage.getHeight();
		// Only the four single-edge values are handled. Combined values such as Align.topLeft or
		// Align.center match no case and leave the actor where it is.
		switch (alignment) {
		    case Align.left:
		        // x, y == bottom, left
		        coords.set(actor.getX(Align.left), actor.getY());
		        // The point is treated as stage-root coordinates and converted into the parent's
		        // local coordinates before positioning.
		        Vector2 coordsLeft = stage.getRoot().localToDescendantCoordinates(actor.getParent(), coords);
				actor.setPosition(coordsLeft.x, coordsLeft.y, Align.bottomLeft);
		        break;
		    case Align.right:
		        // x, y == bottom, right
		        float rightOffset = actor.getParent().getWidth() - actor.getX(Align.right);
		        float y = actor.getY();
		        Vector2 coordsRight = stage.getRoot().localToDescendantCoordinates(actor.getParent(), coords.set(worldWidth - rightOffset, y));
		        actor.setPosition(coordsRight.x, coordsRight.y, Align.bottomRight);
		        break;
		    case Align.top:
		        // x, y == top, left
		        float bottomOffset = actor.getParent().getHeight() - actor.getY(Align.top);
		        float x = actor.getX();
		        Vector2 coordsTop = stage.getRoot().localToDescendantCoordinates(actor.getParent(), coords.set(x, worldHeight - bottomOffset));
		        actor.setPosition(coordsTop.x, coordsTop.y, Align.topLeft);
		        break;
		    case Align.bottom:
		        // x, y == bottom, left
		        x = actor.getX();
		        y = actor.getY(Align.bottom);
		        Vector2 coordsBottom = stage.getRoot().localToDescendantCoordinates(actor.getParent(), coords.set(x, y));
		        actor.setPosition(coordsBottom.x, coordsBottom.y, Align.bottomLeft);
		        break;
			}

	}
}
