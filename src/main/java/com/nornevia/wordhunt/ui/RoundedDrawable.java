/*
 * Paints a rounded panel into an offscreen bitmap whenever the bounds change, then copies that
 * bitmap to the canvas on each draw. The constructor finds the texture bitmap's average color and
 * sets up three paints. onBoundsChange stacks several layers: a solid rounded fill, a blurred
 * outline and a top band in the average color, then the tiled texture limited to those pixels, and
 * last the nine-patch at partial alpha. draw paints nothing until onBoundsChange has built the
 * buffer at least once.
 */
package com.nornevia.wordhunt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class RoundedDrawable extends Drawable {
    private static final String BG_COLOR = "#848AFF";
    private final float mCornerRadius;
    private final NinePatchDrawable bg;
    private final Paint bgPaint;
    private final Paint topPaint;
    private final Paint blurPaint;
    private final BitmapShader tileBitmapShader;
    private final int avgColor;
    private final RectF bgRect = new RectF();
    /**
     * The bottom of this band is set to the texture bitmap's height; onBoundsChange keeps that
     * height and only widens the band.
     */
    private final RectF topRect = new RectF();

    private Bitmap buffer;

    public RoundedDrawable(NinePatchDrawable bg, Bitmap bitmap, float cornerRadius) {
        this.bg = bg;
        this.mCornerRadius = cornerRadius;
        topRect.set(0,0, bitmap.getWidth(), bitmap.getHeight());
        tileBitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        avgColor = getAverageColor(bitmap);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor(BG_COLOR));

        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setShader(tileBitmapShader);
        // SRC_IN keeps the texture only where the buffer already has alpha, so it stays inside the
        // shapes drawn before it.
        topPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setColor(avgColor);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        BlurMaskFilter bmf = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        blurPaint.setMaskFilter(bmf);
        blurPaint.setStrokeWidth(16);
        blurPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Redraw the cached background for the new size
        bgRect.set(0,0,bounds.width(), bounds.height());
        // Only the width follows the bounds: with a 64x32 texture and 300x200 bounds, the band
        // becomes 300x32 along the top.
        topRect.set(0,0,bounds.width(), topRect.bottom);

        buffer = Bitmap.createBitmap((int)bgRect.width(),
                                     (int)bgRect.height(),
                                     Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(buffer);
        c.drawARGB(0, 0, 0, 0);

        c.drawRoundRect(bgRect, mCornerRadius, mCornerRadius, bgPaint);

        // The style is reset to STROKE because the fill step below leaves blurPaint at FILL, and
        // that would carry into the next rebuild.
        blurPaint.setStyle(Paint.Style.STROKE);
        c.drawRoundRect(bgRect, mCornerRadius, mCornerRadius, blurPaint);
        blurPaint.setStyle(Paint.Style.FILL);
        c.drawRect(topRect, blurPaint);

        topPaint.setStrokeWidth(10);
        topPaint.setStyle(Paint.Style.STROKE);
        // Because of SRC_IN, the textured outline and band show only over pixels that earlier
        // layers already put in the buffer.
        c.drawRoundRect(bgRect, mCornerRadius, mCornerRadius, topPaint);
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setMaskFilter(null);
        c.drawRect(topRect, topPaint);

        // The nine-patch is drawn last at alpha 150 of 255, so the layers beneath show through it.
        bg.setAlpha(150);
        bg.setBounds(0, 0, bounds.width(), bounds.height());

        bg.draw(c);
    }

    @Override
    public void draw(Canvas canvas) {
        if (buffer != null) {
            canvas.drawARGB(0, 0, 0, 0);
            // bgPaint's alpha and color filter apply to this copy, so setAlpha and setColorFilter
            // change the cached image right away through it.
            canvas.drawBitmap(buffer, getBounds().left, getBounds().top, bgPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // topPaint changes only take effect at the next rebuild, since the buffer already holds
        // the texture.
        bgPaint.setAlpha(alpha);
        topPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bgPaint.setColorFilter(cf);
        topPaint.setColorFilter(cf);
    }

    // Average RGB color over all pixels of the bitmap
    private int getAverageColor(Bitmap bitmap) {
        long pixelCount = 0;
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                pixelCount++;
                redBucket += Color.red(c);
                greenBucket += Color.green(c);
                blueBucket += Color.blue(c);
            }
        }

        // Alpha is ignored and the result is opaque; integer division truncates, so two pixels
        // with red 255 and 0 give red 127.
        return Color.rgb((int) (redBucket / pixelCount),
                (int) (greenBucket / pixelCount),
                (int) (blueBucket / pixelCount));
    }
}
