/*
 * Subclasses BitmapFont so that layout and drawing stay libGDX's own, while FreeFontData supplies
 * the glyphs lazily: getGlyph falls back to createGlyph, which has the FreeListener draw the
 * glyph, packs the image and records its page. A new glyph only marks the data dirty. The pages
 * are uploaded in updatePages, which runs in the constructor, in setName and after any getGlyphs
 * pass that added glyphs. The font owns the page textures and the packer, and dispose frees both.
 */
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
 * heights are all the height of the first glyph drawn (the space).
 */
public class FontAsset extends BitmapFont {

    public FontAsset(FreeListener listener, FontParams params) {
        this(new FreeFontData(listener, params));
    }

    private FontAsset(FreeFontData data) {
        // Shares FreeFontData's regions list, so pages the packer adds later reach the font. The
        // true flag makes libGDX round glyph positions to whole pixels.
        super(data, data.regions, true);
    }

    /**
     * Draws now the glyphs of every character in the text, so they are ready before the font is
     * first used.
     */
    public void setName(String characters) {
        for (int i = 0; i < characters.length(); i++) {
            getData().getGlyph(characters.charAt(i));
        }
        ((FreeFontData) getData()).updatePages();
    }

    @Override
    public void dispose() {
        super.dispose();
        for (TextureRegion region : getRegions()) {
            // A BitmapFont built from given regions does not own their textures, so each page
            // texture is disposed here, and the packer after them.
            region.getTexture().dispose();
        }
        ((FreeFontData) getData()).packer.dispose();
    }

    static class FreeFontData extends BitmapFontData {
        private final FreeListener listener;
        private final FontParams params;
        private final PixmapPacker packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 1, false);
        final Array<TextureRegion> regions = new Array<TextureRegion>();
        private boolean dirty;

        FreeFontData(FreeListener listener, FontParams params) {
            this.listener = listener;
            this.params = params;
            // Asking for the space here draws the first glyph, which sets the line, cap and x
            // heights and gives the space advance.
            spaceXadvance = getGlyph(' ').xadvance;
            updatePages();
        }

        @Override
        public Glyph getGlyph(char ch) {
            Glyph glyph = super.getGlyph(ch);
            return glyph != null ? glyph : createGlyph(ch);
        }

        private Glyph createGlyph(char ch) {
            Pixmap pixmap = listener.renderText(String.valueOf(ch), params);
            Rectangle rect = packer.pack(String.valueOf(ch), pixmap);
            pixmap.dispose();
            // lineHeight is 0 only before the first glyph is drawn; if the space is drawn 32 px
            // high, every height metric becomes 32.
            if (lineHeight == 0) {
                setLineHeight(rect.height);
                capHeight = rect.height;
                xHeight = rect.height;
            }
            Glyph glyph = new Glyph();
            glyph.id = ch;
            glyph.srcX = (int) rect.x;
            glyph.srcY = (int) rect.y;
            glyph.width = (int) rect.width;
            glyph.height = (int) rect.height;
            // yoffset is the negative of the height and the advance equals the width, so a glyph
            // 20 px wide moves the pen 20 px with no extra gap.
            glyph.yoffset = -glyph.height;
            glyph.xadvance = glyph.width;
            glyph.page = packer.getPageIndex(String.valueOf(ch));
            // A glyph that opened a new packer page has no region yet. updatePages adds that
            // region, which regions.get below needs.
            if (regions.size <= glyph.page) {
                updatePages();
            }
            // The flag makes the next getGlyphs call upload the new pixels to the page texture.
            dirty = true;
            setGlyphRegion(glyph, regions.get(glyph.page));
            setGlyph(ch, glyph);
            return glyph;
        }

        @Override
        public void getGlyphs(GlyphLayout.GlyphRun run, CharSequence str, int start, int end, Glyph lastGlyph) {
            super.getGlyphs(run, str, start, end, lastGlyph);
            if (dirty) {
                updatePages();
            }
        }

        /**
         * Uploads the pages that got new glyphs.
         */
        void updatePages() {
            packer.updateTextureRegions(regions, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            dirty = false;
        }
    }
}
