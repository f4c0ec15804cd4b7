/*
 * Shared Paint objects configured once in a static initialiser: an opaque, bold, anti-aliased
 * canvas paint that the surface's draw thread passes to every drawable, two bold, centred text
 * paints with fixed colours, and a translucent black paint. They are shared static instances, so
 * changing one changes it for every caller.
 */
package com.nornevia.wordhunt.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Paint helper class containing paints to use while drawing the different game elements.
 */
public class Paints {
    public final static Paint CANVAS_PAINT = new Paint();
    public final static Paint LETTER_PAINT;
    public final static Paint LETTER_SCORE_PAINT;
    public final static Paint WAIT_PAINT;

    static {
        CANVAS_PAINT.setARGB(255, 0, 0, 0);
        CANVAS_PAINT.setAntiAlias(true);
        CANVAS_PAINT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LETTER_PAINT = new Paint();
        LETTER_PAINT.setAntiAlias(true);
        LETTER_PAINT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LETTER_PAINT.setColor(Color.parseColor("#000674"));
        LETTER_PAINT.setTextAlign(Paint.Align.CENTER);

        LETTER_SCORE_PAINT = new Paint();
        LETTER_SCORE_PAINT.setAntiAlias(true);
        LETTER_SCORE_PAINT.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LETTER_SCORE_PAINT.setColor(Color.parseColor("#000897"));
        LETTER_SCORE_PAINT.setTextAlign(Paint.Align.CENTER);

        WAIT_PAINT = new Paint();
        // An alpha of 160 out of 255 is about 63 percent opaque, so the content behind shows
        // dimmed.
        WAIT_PAINT.setARGB(160, 0, 0, 0);
        WAIT_PAINT.setAntiAlias(true);
    }

}
