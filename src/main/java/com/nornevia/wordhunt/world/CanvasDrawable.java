package com.nornevia.wordhunt.world;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * An object drawn on a layer of the world, with a position, a size and an optional animation.
 */
public abstract class CanvasDrawable {

	public final String name;
	protected float x;
	protected float y;
	protected float width;
	protected float height;
	protected boolean visible = true;
	/**
	 * Ranges over 0 to 255, as in Paint. 255 is fully opaque.
	 */
	protected int alpha = 255;
	protected final Matrix matrix = new Matrix();
	public TransformAnimation animation;

	public CanvasDrawable(final String name) {
		this.name = name;
	}

	/**
	 * The one-argument constructor leaves width and height at 0 until set.
	 */
	public CanvasDrawable(final String name, final float width, final float height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public abstract void draw(final Canvas canvas, final Paint paint);

	public abstract void draw(final Canvas canvas, final Matrix transform, final Paint paint);

	public void setAnimation(final TransformAnimation animation) {
		this.animation = animation;
	}

	public void setPosition(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Called after each draw, so the animation's end listener fires once it has run out.
	 */
	protected void checkAnimation() {
		// A drawable without an animation skips the check. The animation stays set here after it
		// has run out.
		if (animation != null) {
			animation.check();
		}
	}
}
