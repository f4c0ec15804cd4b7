package com.nornevia.wordhunt.ui.bitmapfont;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The glyphs of a bitmap font atlas, looked up by character.
 */
public class BitmapFont {

    public static class Glyph {
        public final char c;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final int xoffset;
        public final int yoffset;
        public final int xadvance;

        public Glyph(char c, int x, int y, int width, int height, int xoffset, int yoffset, int xadvance) {
            this.c = c;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.xoffset = xoffset;
            this.yoffset = yoffset;
            this.xadvance = xadvance;
        }
    }

    private final Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();
    private final int spaceWidth;

    /**
     * The data has no space glyph, so a space is half as wide as the average glyph advance.
     */
    public BitmapFont(List<Glyph> glyphList) {
        int advance = 0;
        for (Glyph g : glyphList) {
            // A later glyph for the same character replaces the earlier one in the map. Both still
            // count toward the average advance.
            glyphs.put(g.c, g);
            advance += g.xadvance;
        }
        // Integer division rounds down. Advances 10, 11 and 12 give 33 / 3 / 2 = 5. An empty list
        // gives 0 rather than dividing by zero.
        spaceWidth = glyphList.isEmpty() ? 0 : advance / glyphList.size() / 2;
    }

    /**
     * Returns null for a character without a glyph.
     */
    public Glyph getGlyph(char c) {
        return glyphs.get(c);
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }
}
