/*
 * Draws a fixed bitmap as a named canvas object whose size is taken from the bitmap. The
 * transformed draw places the bitmap at its position plus the offset of any running animation. It
 * then applies the caller's transform and the object's alpha, and checks the animation after
 * drawing.
 */
package com.nornevia.wordhunt.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapCanvasDrawable extends CanvasDrawable {

	private final Bitmap bitmap;
	
	public BitmapCanvasDrawable(String name, Bitmap bitmap) {
		super(name, bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
	}

	@Override
	public void draw(final Canvas canvas, final Paint paint) {
		// This plain draw uses the raw position and ignores visibility, alpha and any animation.
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	@Override
	public void draw(final Canvas canvas, final Matrix transform, final Paint paint) {
		if(visible) {
			final int savedAlpha = paint.getAlpha();
			matrix.reset();
			matrix.setTranslate(x, y);
			if(animation != null && animation.isRunning()) {
				final float offsetX = animation.xoffset();
				final float offsetY = animation.yoffset();
				// Only the animation's offsets are used here; its scale and rotation are not
				// applied.
				matrix.setTranslate(x+offsetX, y+offsetY);
			}

			// postConcat applies the caller's transform after the local translation, so the
			// view-wide transform acts on the bitmap once it is already placed.
			matrix.postConcat(transform);
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, matrix, paint);
			// Restores the paint's alpha because the same Paint object goes on to later draws.
			paint.setAlpha(savedAlpha);
			
			checkAnimation();
		}
	}
	
}
