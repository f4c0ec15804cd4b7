/*
 * Draws one letter tile: its background, swapped for a selected version while selected, and an
 * optional x2 or x3 multiplier badge placed at the tile's top-right. Selecting the tile restarts a
 * bounce animation whose scale and offsets are applied around the tile's centre on each frame.
 * Only the draw overload that takes a global matrix renders anything.
 */
package com.nornevia.wordhunt.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nornevia.wordhunt.util.DPIUtils;
import com.nornevia.wordhunt.world.CanvasDrawable;
import com.nornevia.wordhunt.world.TransformAnimLong;
import com.nornevia.wordhunt.world.TransformAnimation;

public class LetterCanvasDrawable extends CanvasDrawable {
    private Bitmap letterBg;
    private Bitmap letterBgSelected;
    private Bitmap mp2;
    private Bitmap mp3;
    private Bitmap mp2Selected;
    private Bitmap mp3Selected;    
    private boolean selected;
    private int multiplier;
    private TransformAnimation bounceAnimation;

    private int mpOffsetX;
    private int mpOffsetY;

    public LetterCanvasDrawable(String name, Bitmap letterBg, Bitmap letterBgSelected, Bitmap mp2, Bitmap mp3, Bitmap mp2Selected, Bitmap mp3Selected, float width, float height, DPIUtils dpiUtils) {
        super(name);
        
        this.letterBg = letterBg;
        this.letterBgSelected = letterBgSelected;
        
        this.mp2 = mp2;
        this.mp3 = mp3;
        
        this.mp2Selected = mp2Selected;
        this.mp3Selected = mp3Selected;

        this.width = width;
        this.height = height;
        
        this.selected = false;
        this.multiplier = 0;

        // The badge is right-aligned on the tile. For example, a 100 px tile with a 30 px badge
        // gives an x offset of 70. The width of mp2 is used for both badges, and without mp2 the
        // offset stays at 0.
        bounceAnimation = new TransformAnimLong(350);
        if (this.mp2 != null) {
            mpOffsetX = (letterBg.getWidth() - mp2.getWidth());
            mpOffsetY = 0;
        } else {
            mpOffsetX = 0;
            mpOffsetY = 0;
        }
    }
    
    @Override
    public void draw(Canvas canvas, Paint canvasPaint) {
    }
    
    @Override
    public void draw(Canvas canvas, Matrix globalMatrix, Paint paint) {
        if (visible) {
            // The matrix is rebuilt every frame: first a translation to the tile's position, then
            // a scale pre-applied so that it pivots in tile space.
            matrix.reset();
            matrix.setTranslate(x, y);
            
            if (animation != null && animation.isRunning()) {
                float scale = animation.getScale();
                
                // The pivot is half the background size, so a 100x100 tile scales about (50,50)
                // and grows in place.
                matrix.preScale(scale, scale,letterBg.getWidth()/2f,letterBg.getHeight()/2f);
                float xoffset = animation.xoffset();
                float yoffset = animation.yoffset();
                if (xoffset != 0 || yoffset != 0) {
                    matrix.preTranslate(xoffset,yoffset);
                }
            } 
            
            // The global matrix is applied last, so it transforms the tile's already-positioned
            // coordinates.
            matrix.postConcat(globalMatrix);
            
            if (selected) {
                canvas.drawBitmap(letterBgSelected, matrix, paint);
                
                // The shift happens after the tile is drawn, moving in tile space to the badge
                // corner. Doing it earlier would also move the tile.
                matrix.preTranslate(mpOffsetX, mpOffsetY);
                
                // Any multiplier other than 2 or 3, including the initial 0, draws no badge.
                if (multiplier == 2) {
                    canvas.drawBitmap(mp2Selected, matrix, paint);    
                } else if (multiplier == 3) {
                    canvas.drawBitmap(mp3Selected, matrix, paint);    
                }
            } else {
                canvas.drawBitmap(letterBg, matrix, paint);	
                
                matrix.preTranslate(mpOffsetX, mpOffsetY);
                
                if (multiplier == 2) {
                    canvas.drawBitmap(mp2, matrix, paint);    
                } else if (multiplier == 3) {
                    canvas.drawBitmap(mp3, matrix, paint);    
                }
            }
            checkAnimation();
        }
    }
    
    /**
     * Only selecting restarts the bounce. Deselecting leaves the current animation as it is.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        
        if (this.selected) {
            // The same animation object is reused, so resetting its start time makes it replay
            // from the beginning on every selection.
            bounceAnimation.setStartTime(System.currentTimeMillis());
            setAnimation(bounceAnimation);
        }
    }
    
    public void toggleSelected() {
        setSelected(!selected);
    }
    
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }   
}
