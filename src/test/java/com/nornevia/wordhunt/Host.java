package com.nornevia.wordhunt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.ui.MySurfaceView;
import com.nornevia.wordhunt.ui.Paints;
import com.nornevia.wordhunt.world.CanvasDrawable;
import com.nornevia.wordhunt.world.Layer;
import com.nornevia.wordhunt.world.World;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the host and the user do in the tests: start the app, let the main looper run, tap, drag
 * across the board, and draw the game world as MySurfaceView's draw thread does (Robolectric's
 * SurfaceView gives no canvas).
 */
public class Host {

    public static WordHuntActivity start() {
        WordHuntActivity activity = Robolectric.buildActivity(WordHuntActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is posted to the main looper, including animations of the given length. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as the user makes it: the click animation runs before the action. */
    public static void tap(WordHuntActivity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static Fragment screen(WordHuntActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String text(WordHuntActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Draws the world's layers once, as MySurfaceView.DrawThread.drawWorld does. */
    public static void drawWorld(World world) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        world.lock();
        for (Layer layer : world.getLayers()) {
            if (layer.draw()) {
                for (CanvasDrawable cd : layer.getObjects().values()) {
                    cd.draw(canvas, new Matrix(), Paints.CANVAS_PAINT);
                }
            }
        }
        world.unlock();
    }

    /** Draws frames of the game board for the given time, letting posted work run in between. */
    public static void play(Fragment game, long millis) {
        World world = (World) field(field(game, "sv"), "world");
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            drawWorld(world);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Drags a finger across the given board cells, 75dp each, then lifts it. */
    public static void drag(Fragment game, XY... cells) {
        MySurfaceView board = (MySurfaceView) field(game, "sv");
        float cell = 75 * board.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (XY xy : cells) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (xy.x + 0.5f) * cell, (xy.y + 0.5f) * cell, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        XY last = cells[cells.length - 1];
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (last.x + 0.5f) * cell, (last.y + 0.5f) * cell, 0));
        idle();
    }
}
