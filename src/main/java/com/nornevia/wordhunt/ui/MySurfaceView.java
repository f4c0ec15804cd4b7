/*
 * Renders a World on a dedicated thread that is started in surfaceCreated and stopped and joined
 * in surfaceDestroyed. Each loop waits while paused, then, if a world is set, locks the canvas,
 * clears it to transparent and draws every object of each drawable layer with the world locked. It
 * then posts the frame and sleeps for the rest of a 16 ms frame. pause sets a volatile flag that
 * the thread checks at the start of each loop. unpause clears that flag under PAUSE_LOCK and wakes
 * the thread.
 */
package com.nornevia.wordhunt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nornevia.wordhunt.model.Controller;
import com.nornevia.wordhunt.world.CanvasDrawable;
import com.nornevia.wordhunt.world.Layer;
import com.nornevia.wordhunt.world.World;

import java.util.List;
import java.util.Map;

/**
 * The Surface on which all game elements are drawn.
 * This view manages a background drawing thread to perform
 * all drawing actions.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Maintained Game World
     */
    private World world;

    /**
     * View Lifecycle
     */
    private DrawThread drawThread;
    /**
     * Monitor shared by unpause and checkPause for wait and notify. pause is volatile so that a
     * write from pause(), made without the lock, is still seen by the draw thread.
     */
    private final Object PAUSE_LOCK = new Object();
    private volatile boolean pause;
    
    public MySurfaceView(Context context) {
        super(context);
        init(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * Takes effect at the next checkPause, so a frame already in progress still completes.
     */
    public void pause() {
        pause = true; //will pause next loop
    }

    public void unpause() {
        synchronized (PAUSE_LOCK) {
            pause = false;
            // One waiting thread at most, so notify is enough to wake it.
            PAUSE_LOCK.notify();
        }
    }

    private void init(Context ctx) {
        pause = false;
        this.getHolder().addCallback(this);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is created for each surface, since a finished Thread cannot be started
        // again.
        drawThread = new DrawThread(getHolder());
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The join is retried until it completes without interruption, so this method does not
        // return while the thread may still be drawing to the surface.
        boolean retry = true;
        
        while(retry) {
            drawThread.setRunning(false);
            // Wakes a paused thread, which then sees that it is no longer running.
            drawThread.interrupt();
            try {
                drawThread.join();
                retry = false;
            } catch (InterruptedException e) {}
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //drawing is done by the draw thread
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Our draw thread, drawing the world's layers onto the surface.
     */
    private class DrawThread extends Thread {
        double frames = 0;
        private final SurfaceHolder surfaceHolder;
        private Paint bgPaint;
        private volatile boolean running;

        public DrawThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
            running = false;

            bgPaint = new Paint();
            bgPaint.setARGB(0, 0, 0, 0);
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            while (running) {
                checkPause();

                Canvas c = null;
                if (world != null) {
                    // Stamped before every frame whenever a world is set.
                    world.setLastDrawn(System.currentTimeMillis());

                    long frameStart = System.currentTimeMillis();
                    try {
                        // lockCanvas can return null when the surface is not ready. That frame is
                        // skipped, but the loop still sleeps.
                        c = surfaceHolder.lockCanvas();
                        synchronized (surfaceHolder) {
                            if (c != null) {
                                clearBG(c);
                                drawWorld(c);
                            }
                        }
                    } finally {
                        // Posting in finally releases the canvas even if drawing throws.
                        if (c != null) {
                            surfaceHolder.unlockCanvasAndPost(c);
                        }
                    }

                    frames++;
                    if (frames % 300 == 0) {
                        frames = 0;
                    }
                    //sleep for the rest of the frame time
                    long frameTime = (System.currentTimeMillis() - frameStart);
                    int frameMillis = 16;
                    if (frameTime < frameMillis) {
                        long sleepTime = frameMillis - frameTime;
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }

        private void clearBG(Canvas c) {
            // CLEAR mode wipes the pixels to full transparency. Drawing a transparent colour in
            // the default mode would leave the previous frame visible.
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        
        private void checkPause() {
            synchronized (PAUSE_LOCK) {
                // Loops on the flag, so a spurious wake-up waits again while still paused; a
                // stopped thread stops waiting.
                while (pause && running) {
                    try {
                        PAUSE_LOCK.wait();
                    } catch (InterruptedException e) {}
                }
            }
        }
        
        private void drawWorld(Canvas c) {
            // The matrix is new and therefore the identity, so drawables are placed in surface
            // pixels.
            Matrix m = new Matrix();
            if (world == null) return;

            boolean animating = false;
            // The world stays locked while its layers and their objects are walked.
            world.lock();
            List<Layer> layers = world.getLayers();

            for (Layer layer : layers) {
                // Layers whose draw() returns false are skipped completely.
                if (layer.draw()) {
                    Map<String, CanvasDrawable> objects = layer.getObjects();

                    for (CanvasDrawable cd : objects.values()) {
                        cd.draw(c, m, Paints.CANVAS_PAINT);

                        if (cd.animation != null) {
                            // A single running animation in this pass is enough to refresh the
                            // world's last-updated time.
                            animating |= cd.animation.isRunning();
                        }
                    }
                }
            }

            if (animating) {
                world.setLastUpdated(System.currentTimeMillis());
            }
            world.unlock();
        }
    }

    /**
     * Accepts only a Controller and passes it to the View listener setter, so Controller must be a
     * View.OnTouchListener.
     */
    public void setOnTouchListener(Controller ctrl) {
        super.setOnTouchListener(ctrl);
    }
}
