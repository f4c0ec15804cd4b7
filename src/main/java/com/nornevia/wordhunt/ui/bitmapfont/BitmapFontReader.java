/*
 * Builds a BitmapFont from an XML resource of char elements, each giving a glyph's atlas
 * rectangle, offsets and advance. Characters are assigned by document order from TEXT, not from
 * any attribute, so the file's char entries must follow that order. Parsing stops at the end of
 * the document or after TEXT's 94 characters, whichever comes first.
 */
package com.nornevia.wordhunt.ui.bitmapfont;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.nornevia.wordhunt.ui.bitmapfont.BitmapFont.Glyph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmapFontReader {
    /**
     * This is the printable ASCII range from '!' to '~'; the nth char element maps to the nth
     * character here.
     */
    public static final String TEXT = 
          "!\"#$%&'()*+,-./"
        + "0123456789:;<=>?@"
        + "ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`"
        + "abcdefghijklmnopqrstuvwxyz{|}~";
    private static final String CHAR_TAG = "char";
    private static final String ID_ATT = "id";
    private static final String WIDTH_ATT = "width";
    private static final String HEIGHT_ATT = "height";
    private static final String XOFFSET_ATT = "xoffset";
    private static final String YOFFSET_ATT = "yoffset";
    private static final String XADVANCE_ATT = "xadvance";
    private static final String X_ATT = "x";
    private static final String Y_ATT = "y";
    
    public static BitmapFont read(int resourceId, Resources resources) 
            throws XmlPullParserException, IOException {
        XmlResourceParser xpp = null;
        try {
            List<Glyph> glyphs = new ArrayList<Glyph>();
            xpp = resources.getXml(resourceId);
            int charIdx = 0;
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT 
                    && charIdx < TEXT.length();
                    eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_TAG 
                        && xpp.getName().equals(CHAR_TAG)) {
                    int x = getInt(xpp, X_ATT);
                    int y = getInt(xpp, Y_ATT);
                    int width = getInt(xpp, WIDTH_ATT);
                    int height = getInt(xpp, HEIGHT_ATT);
                    int yoffset = getInt(xpp, YOFFSET_ATT);
                    int xoffset = getInt(xpp, XOFFSET_ATT);
                    int xadvance = getInt(xpp, XADVANCE_ATT);
                    // The index advances even for empty glyphs, so a zero-size entry still uses up
                    // its character and leaves that character without a glyph.
                    char c = TEXT.charAt(charIdx++);
                    if (width > 0 && height > 0) {
                        Glyph g = new Glyph(c, x, y, width, height, xoffset, yoffset, xadvance);
                        glyphs.add(g);
                    }
                }
            }
            return new BitmapFont(glyphs);            
        } finally {
            if (xpp != null) {
                xpp.close();
            }
        }
    }

    public static int getInt(XmlResourceParser xpp, String attName) {
        // A missing attribute yields null, which makes parseInt throw NumberFormatException and
        // ends the read.
        return Integer.parseInt(xpp.getAttributeValue(null, attName));
    }
    
}
