/*
 * Draws a power-up button: a background bitmap, a badge bitmap in its bottom-right corner and the
 * amount as white text centered on the badge. Bitmaps come from the activity's ImageRepo, so the
 * context has to be a WordHuntActivity. While the icon is disabled, or the amount is zero or
 * below, both bitmaps are drawn through a desaturating filter and isEnabled reports false. Badge
 * and text positions are worked out once, in the constructor.
 */
package com.nornevia.wordhunt.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.util.DPIUtils;

public class PowerupIcon extends View {
	/**
	 * Together with enabled, this decides both the gray look and the result of isEnabled.
	 */
	private volatile int amount;
	private volatile boolean enabled;
	private String amountText;
	private Bitmap bgBitmap;
	private Bitmap textBGBitmap;
	private int colorText;
	private int colorTextBG;
	private Paint paint;
	private ColorMatrixColorFilter grayscale;
	private int bgResId;
	private Rect textBounds;
	private Rect textBGBounds;

	public PowerupIcon(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast throws ClassCastException for any other kind of context.
		WordHuntActivity wordHunt = (WordHuntActivity) context;
		DPIUtils dpiUtils = wordHunt.getDpiUtils();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PowerupIcon, 0, 0);

		try {
			amount = a.getInt(R.styleable.PowerupIcon_powerupIconAmount, 0);
			enabled = a.getBoolean(R.styleable.PowerupIcon_powerupIconEnabled, false);
			bgResId = a.getResourceId(R.styleable.PowerupIcon_powerupIcon, -1);
			setAmountText();
		} finally {
			a.recycle();
		}

		// ImageRepo caches by resource id, so icons with the same background share one Bitmap.
		bgBitmap = wordHunt.getImageRepo().getImage(bgResId);
		textBGBitmap = wordHunt.getImageRepo().getImage(R.drawable.powerup_amount);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setTextSize(dpiUtils.convertDpToPixel(14));
		colorText = Color.parseColor("#ffffff");
		colorTextBG = Color.parseColor("#ffffff");
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns every color into gray.
		cm.setSaturation(0);
		grayscale = new ColorMatrixColorFilter(cm);

		textBGBounds = new Rect(0, 0, textBGBitmap.getWidth(), textBGBitmap.getHeight());
		// Puts the badge so that its right and bottom edges meet the background's. With a 100x100
		// background and a 40x30 badge, it lands at (60, 70).
		textBGBounds.offsetTo(bgBitmap.getWidth() - textBGBitmap.getWidth(), bgBitmap.getHeight() - textBGBitmap.getHeight());
		
		textBounds = new Rect();
		// The text is measured only here, for the amount read from attributes; setAmount changes
		// the text but not these bounds.
		paint.getTextBounds(amountText, 0, amountText.length(), textBounds);
		
		int dx = (textBGBounds.width() - textBounds.width());
		int dy = (textBGBounds.height() - textBounds.height());
		// Centers the text box on the badge. Continuing the example, 20x14 text gives dx 20 and dy
		// 16, so the box moves to (70, 78).
		textBounds.offsetTo(textBGBounds.left + (dx / 2), textBGBounds.top + (dy / 2));
	}

	public void setAmountText() {
		amountText = Integer.toString(amount);
	}
	
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
		setAmountText();
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The filter is chosen on every draw because this one paint serves both bitmaps and the
		// text.
		if (enabled && amount > 0) {
			paint.setColorFilter(null);
		} else {
			paint.setColorFilter(grayscale);
		}

		canvas.drawBitmap(bgBitmap, 0.0f, 0.0f, paint);
		canvas.drawBitmap(textBGBitmap, textBGBounds.left, textBGBounds.top, paint);
		paint.setColor(colorText);
		// The bottom edge of the centered box is used as the text baseline.
		canvas.drawText(amountText, textBounds.left, textBounds.bottom, paint);
	}

	@Override
	@ViewDebug.ExportedProperty
	public boolean isEnabled() {
		// Also requires a positive amount, so with a count of zero the icon reads as disabled even
		// after setEnabled(true).
		return enabled && amount > 0;
	}
}
