package com.fenvabex.common.font;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * A BitmapFont without a file: each glyph is drawn by the FreeListener the first time it is needed
 * and packed into page textures. Every glyph image is one line high, so the line, cap and glyph
 * heights are all the height of the first glyph drawn.
 */
public class FontAsset extends BitmapFont {
    private final FreeListener listener;
    private final FontParams params;
    private final PixmapPacker packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 1, false);
    private boolean dirty;

    public FontAsset(FreeListener listener, FontParams params) {
        super(new FreeFontData(), new Array<TextureRegion>(), true);
        this.listener = listener;
        this.params = params;
        ((FreeFontData) getData()).font = this;
        getData().spaceXadvance = getData().getGlyph(' ').xadvance;
        updatePages();
    }

    /**
     * Draws now the glyphs of every character in the text, so they are ready before the font is
     * first used.
     */
    public void setName(String characters) {
        for (int i = 0; i < characters.length(); i++) {
            getData().getGlyph(characters.charAt(i));
        }
        updatePages();
    }

    private Glyph createGlyph(char ch) {
        Pixmap pixmap = listener.renderText(String.valueOf(ch), params);
        Rectangle rect = packer.pack(String.valueOf(ch), pixmap);
        pixmap.dispose();
        BitmapFontData data = getData();
        if (data.lineHeight == 0) {
            data.setLineHeight(rect.height);
            data.capHeight = rect.height;
            data.xHeight = rect.height;
        }
        Glyph glyph = new Glyph();
        glyph.id = ch;
        glyph.srcX = (int) rect.x;
        glyph.srcY = (int) rect.y;
        glyph.width = (int) rect.width;
        glyph.height = (int) rect.height;
        glyph.yoffset = -glyph.height;
        glyph.xadvance = glyph.width;
        glyph.page = packer.getPageIndex(String.valueOf(ch));
        if (getRegions().size <= glyph.page) {
            updatePages();
        }
        dirty = true;
        data.setGlyphRegion(glyph, getRegions().get(glyph.page));
        data.setGlyph(ch, glyph);
        return glyph;
    }

    /**
     * Uploads the pages that got new glyphs.
     */
    private void updatePages() {
        packer.updateTextureRegions(getRegions(), Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        dirty = false;
    }

    static class FreeFontData extends BitmapFontData {
        FontAsset font;

        FreeFontData() {
            imagePaths = new String[0];
        }

        @Override
        public Glyph getGlyph(char ch) {
            Glyph glyph = super.getGlyph(ch);
            if (glyph == null && font != null) {
                glyph = font.createGlyph(ch);
            }
            return glyph;
        }

        @Override
        public void getGlyphs(GlyphLayout.GlyphRun run, CharSequence str, int start, int end, Glyph lastGlyph) {
            super.getGlyphs(run, str, start, end, lastGlyph);
            if (font != null && font.dirty) {
                font.updatePages();
            }
        }
    }
}
