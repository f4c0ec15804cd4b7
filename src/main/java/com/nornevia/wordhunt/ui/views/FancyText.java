/*
 * Draws one line of text twice at the same spot: first with a thick, round-joined stroke painted
 * with a vertical gradient and a drop shadow, then with a plain white fill on top, so the text
 * appears outlined. setText measures the text with the outline paint, pads those bounds for stroke
 * and shadow, sizes the gradient to the padded height and asks for a new layout. onMeasure then
 * sizes the view from the same bounds, and onDraw places the baseline inside them. The constructor
 * must build both paints before it calls setText, because setText reads outlinePaint and the
 * stroke and shadow fields.
 */
package com.nornevia.wordhunt.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.util.DPIUtils;

public class FancyText extends View {
	private static final String FANCYTEXT = "fancytext";
	private String mText;
	private Paint outlinePaint;
	private Paint insidePaint;
	private int gradientColorTop;
	private int gradientColorBottom;
	private Shader shader;
	private int strokeOuter = 0;
	private int shadowColor = 0;
	private float shadowRadius = 0;
	private float shadowdx = 0;
	private float shadowdy = 0;
	/**
	 * Bounds of the current text as measured by outlinePaint, then grown for stroke and shadow.
	 * They give onMeasure the size, onDraw the baseline and the gradient its height.
	 */
	private Rect textBounds;
	
	public FancyText(Context context, AttributeSet attrs) {
		super(context, attrs);
		DPIUtils dpiUtils = new DPIUtils(context);
		textBounds = new Rect();

		// Starting values only; the attribute reads below overwrite both colors.
		gradientColorTop = Color.parseColor("#bb0069");
		gradientColorBottom = Color.parseColor("#650090");
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyText, 0, 0);

		try {
			String text = a.getString(R.styleable.FancyText_ft0Text);
			// The attributes are plain integers in dp (defaults 32 dp text, 4 dp stroke),
			// converted to pixels with the screen density.
			int textSizeDP = a.getInt(R.styleable.FancyText_ft1TextSize, 32);
			int strokeOuterDP = a.getInt(R.styleable.FancyText_ft3StrokeOuter, 4);
			gradientColorTop = a.getColorStateList(R.styleable.FancyText_ft4GradientTop).getDefaultColor();
			gradientColorBottom = a.getColorStateList(R.styleable.FancyText_ft5GradientBottom).getDefaultColor();
			strokeOuter = dpiUtils.convertDpToPixelRound(strokeOuterDP);

			// A fixed shadow 2 px left and 2 px down with radius 4. These same numbers set the
			// padding in setText and the text origin in onDraw.
			shadowColor = Color.argb(165, 0, 0, 0);
			shadowRadius = 4.0f;
			shadowdx = -2.0f;
			shadowdy = 2.0f;

			outlinePaint = new Paint();
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/foo.ttf");
			outlinePaint.setTypeface(tf);
			outlinePaint.setStrokeJoin(Paint.Join.ROUND);
			outlinePaint.setStrokeCap(Paint.Cap.ROUND);
			// FILL_AND_STROKE widens each glyph by half the stroke width on every side, and the
			// round join and cap keep its corners smooth, so this paint forms the outline behind
			// the white fill.
			outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			outlinePaint.setTextSize(dpiUtils.convertDpToPixel(textSizeDP));
			outlinePaint.setShadowLayer(shadowRadius, shadowdx, shadowdy, shadowColor);
			outlinePaint.setStrokeWidth(strokeOuter);
			outlinePaint.setAntiAlias(true);

			insidePaint = new Paint();
			insidePaint.setTypeface(tf);
			insidePaint.setStyle(Paint.Style.FILL);
			insidePaint.setTextSize(dpiUtils.convertDpToPixel(textSizeDP));
			insidePaint.setColor(Color.WHITE);
			insidePaint.setAntiAlias(true);
			
			// Called last, because setText reads outlinePaint, strokeOuter and the shadow fields.
			setText(text);
		} finally {
			a.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null) {
			Log.i(FANCYTEXT, "outline width: " + outlinePaint.getStrokeWidth() + " inside width: " + insidePaint.getStrokeWidth());
			// Moves the text right past the stroke, the shadow offset and the shadow radius, for
			// example 4 + 2 + 4 = 10 px with a 4 px stroke.
			int x = strokeOuter + Math.abs((int) shadowdx) + (int) shadowRadius;
			// Baseline is the padded height minus the same margins. With a text height of 30 and a
			// 4 px stroke, the padded height is 30 + 8 + 4 + 4 = 46, so y = 46 - 4 - 2 - 4 = 36.
			int y = textBounds.height() - strokeOuter - Math.abs((int) shadowdy) - (int) shadowRadius;
			// The outline goes first so that the white fill covers its inner part.
			canvas.drawText(mText, x, y, outlinePaint);
			canvas.drawText(mText, x, y, insidePaint);
		}
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;

		// A null text is measured as empty, as onDraw draws nothing for it.
		if (mText != null) {
			outlinePaint.getTextBounds(mText, 0, mText.length(), textBounds);
		} else {
			// Empty bounds still get the padding added below, so a view with no text keeps a small
			// size.
			textBounds.setEmpty();
		}
		// Twice the stroke and twice the shadow offset, plus the radius once. With a 4 px stroke
		// this gives 8 + 4 + 4 = 16 px in each direction.
		int extraW = (strokeOuter * 2) + ((int) Math.abs(shadowdx) * 2) + (int) shadowRadius;
		int extraH = (strokeOuter * 2) + ((int) Math.abs(shadowdy) * 2) + (int) shadowRadius;
		// Only right and bottom grow, so left and top stay as measured while width and height
		// increase.
		textBounds.set(textBounds.left, textBounds.top, textBounds.right + extraW, textBounds.bottom + extraH);
		
		// The gradient runs from y 0 to the padded height and repeats beyond it. It is rebuilt on
		// every text change so that it matches the new height.
		shader = new LinearGradient(0, 0, 0, textBounds.height(), gradientColorTop, gradientColorBottom, Shader.TileMode.REPEAT);
		Log.i(FANCYTEXT, "setting shader to height "+textBounds.height());
		outlinePaint.setShader(shader);

		invalidate();
		// requestLayout is needed as well as invalidate, because a new text can change the
		// measured size.
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("bitmap", "text width: "+textBounds.width());
		int minw = getPaddingRight() + getPaddingLeft() + textBounds.width();
		// Width is the larger of text plus padding and the suggested minimum plus padding, then
		// fitted to the parent's spec.
		int w = Math.max(minw, getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth());
		int widthSize = resolveSizeAndState(w, widthMeasureSpec, 0);

		int minh = getPaddingBottom() + getPaddingTop() + textBounds.height();
		// Height has no suggested minimum; it comes from the padded text bounds alone.
		int heightSize = resolveSizeAndState(minh, heightMeasureSpec, 0);

		setMeasuredDimension(widthSize, heightSize);
		Log.i("bitmap", "dimensions: "+widthSize+"x"+heightSize);
	}
}
