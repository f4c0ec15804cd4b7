/*
 * Fills the whole clip area with the shared wait paint while the inherited visible flag is set,
 * but only through the overload that takes a transform; the plain draw paints nothing.
 */
package com.nornevia.wordhunt.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nornevia.wordhunt.world.CanvasDrawable;

public class WaitDrawable extends  CanvasDrawable {


    public WaitDrawable(String name) {
        super(name);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
    }

    @Override
    public void draw(Canvas canvas, Matrix transform, Paint paint) {
        if (visible) {
            canvas.drawRect(canvas.getClipBounds(), Paints.WAIT_PAINT);
        }
    }

}
