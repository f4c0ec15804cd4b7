/*
 * A View that draws text by copying glyph rectangles out of an atlas bitmap, using a BitmapFont
 * parsed from an XML resource. setText measures the string with the same cursor rules that onDraw
 * uses, so onMeasure can size the view without drawing. Characters with no glyph advance by the
 * font's space width. The context must be a WordHuntActivity, whose image repo supplies the atlas
 * at draw time.
 */
package com.nornevia.wordhunt.ui.bitmapfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.ui.bitmapfont.BitmapFont.Glyph;
import com.nornevia.wordhunt.util.ImageRepo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class BitmapText extends View {
    private String mText;
    private BitmapFont bitmapFont;
    private Rect src;
    private Rect dst;
    private int atlasId;
    private ImageRepo images;

    private Paint mPaint;

    private int mTextWidth;
    private int mTextHeight;

    public BitmapText(int charsResource, int imageResource, Context context, AttributeSet attrs) {
        super(context, attrs);
        atlasId = imageResource;
        WordHuntActivity wh = (WordHuntActivity) context;
        images = wh.getImageRepo();
        try {
            // The font must be loaded before the setText call below, because setText measures with
            // it.
            bitmapFont = BitmapFontReader.read(charsResource, getResources());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.BitmapText, 0, 0);
        try {
            String text = a.getString(
                    R.styleable.BitmapText_android_text);
            setText(text);
        } finally { a.recycle(); }

        init();
    }

    /**
     * Initialize paint and drawing region objects to avoid allocating in
     * onDraw
     */
    private void init() {
        // Text is gray
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);

        src = new Rect(0,0,0,0);
        dst = new Rect(0,0,0,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText != null) {
            // The atlas is fetched from the repo on every draw instead of being held by the view.
            Bitmap atlas = images.getImage(atlasId);
            char[] chars = mText.toCharArray();
            int space = bitmapFont.getSpaceWidth();
            // Glyphs are placed relative to the view's origin: x at the cursor plus xoffset, y at
            // yoffset.
            int cursor = 0;
            for (char c : chars) {
                Glyph g = bitmapFont.getGlyph(c);
                if (g != null) {
                    src.set(g.x, g.y, g.x + g.width, g.y + g.height);
                    dst.set(g.xoffset + cursor, g.yoffset, g.xoffset + cursor + g.width, g.yoffset + g.height);
                    canvas.drawBitmap(atlas, src, dst, mPaint);
                    // The cursor moves by xadvance, not by width, so glyphs may overlap or leave
                    // gaps as the font specifies.
                    cursor += g.xadvance;
                } else {
                    cursor += space;
                }
            }
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;

        mTextWidth = 0;
        mTextHeight = 0;
        if (mText != null) {
            char[] chars = mText.toCharArray();
            for (char c : chars) {
                Glyph g = bitmapFont.getGlyph(c);
                if (g != null) {
                    // Example: if A advances 20, b has no glyph and the space width is 8, then
                    // "Ab" measures 28 wide; the height is the largest yoffset plus height.
                    mTextWidth += g.xadvance;
                    mTextHeight = Math.max(mTextHeight, g.yoffset + g.height);
                } else {
                    mTextWidth += bitmapFont.getSpaceWidth();
                }
            }
        }

        /**
         * Perform a full view layout pass since the size of
         * our view might have changed.
         */
        invalidate();
        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * This sets the size to be the minimum required.
         */
        Log.i("bitmap", "text width: " + mTextWidth);
        // Width is the larger of text plus padding and the suggested minimum plus padding; with
        // padding 4 on each side and text width 28, it is 36 unless the minimum is larger.
        int minw = getPaddingRight() + getPaddingLeft() + mTextWidth;
        int w = resolveSizeAndState(Math.max(minw, getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth()),
                widthMeasureSpec, 0);

        int minh = getPaddingBottom() + getPaddingTop() + mTextHeight;
        // Height has no suggested minimum; it is only the tallest glyph extent plus vertical
        // padding.
        int h = resolveSizeAndState(minh, heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
        Log.i("bitmap", "dimensions: " + w + "x" + h);
    }
}
