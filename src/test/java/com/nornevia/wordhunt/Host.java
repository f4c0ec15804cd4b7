package com.nornevia.wordhunt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.GamesServer;
import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.powerups.PowerupManager;
import com.nornevia.wordhunt.powerups.PowerupType;
import com.nornevia.wordhunt.ui.MySurfaceView;
import com.nornevia.wordhunt.ui.Paints;
import com.nornevia.wordhunt.world.CanvasDrawable;
import com.nornevia.wordhunt.world.Layer;
import com.nornevia.wordhunt.world.World;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the host and the user do in the tests: start the app, let the main looper run, tap, drag
 * across the board, and draw the game world as MySurfaceView's draw thread does (Robolectric's
 * SurfaceView gives no canvas).
 */
public class Host {

    /**
     * Holds the controller of the activity most recently built by start; restart and covered act
     * only on that one, so with two apps running they reach the last one started.
     */
    private static ActivityController<WordHuntActivity> running;

    public static WordHuntActivity start() {
        running = Robolectric.buildActivity(WordHuntActivity.class).setup();
        idle();
        return running.get();
    }

    /** Closes the app as the user does (the activity stops and is destroyed) and starts it again. */
    public static WordHuntActivity restart() {
        running.pause().stop().destroy();
        return start();
    }

    /** Another app's screen covers this one while the action runs: the activity stops and saves
     * its state, then the user comes back to it. */
    public static void covered(Runnable action) {
        // The activity is stopped and its state saved but not destroyed, so restart().resume()
        // brings back the same instance.
        running.pause().stop().saveInstanceState(new Bundle());
        action.run();
        running.restart().resume();
        idle();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass moves the looper clock 50 ms and then sleeps
        // 20 ms of real time, so work on other threads gets real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is posted to the main looper, including animations of the given length. */
    public static void idle() {
        // idleFor moves the paused looper clock 500 ms so delayed posts run. idle then runs
        // anything those posts queued at the new time.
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

    public static void back(WordHuntActivity activity) {
        activity.onBackPressed();
        idle();
    }

    public static Fragment screen(WordHuntActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String text(WordHuntActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows. */
    public static int image(WordHuntActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static int background(WordHuntActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The steps that the player has added to the event on the games server. */
    @SuppressWarnings("unchecked")
    public static int eventCount(String playerId, String eventId) {
        // Keys have the form "playerId/eventId"; a missing key means no steps were added.
        Integer count = ((Map<String, Integer>) field(GamesServer.get(), "events")).get(playerId + "/" + eventId);
        return count == null ? 0 : count;
    }

    public static Object field(Object owner, String name) {
        // getDeclaredField sees only one class's own fields, so the walk climbs superclasses. The
        // most derived class that declares the name wins.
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
            // Layers whose draw() returns false are skipped in this frame.
            if (layer.draw()) {
                for (CanvasDrawable cd : layer.getObjects().values()) {
                    cd.draw(canvas, new Matrix(), Paints.CANVAS_PAINT);
                }
            }
        }
        world.unlock();
    }

    /** Draws frames of the game boards, in turn, for the given time, letting posted work run in between. */
    public static void play(long millis, Fragment... games) {
        // Each round draws every board once, runs work already due without moving the looper
        // clock, and sleeps about 16 ms. That gives roughly 60 rounds a second, so 1300 ms is
        // about 80 frames.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Fragment game : games) {
                drawWorld((World) field(field(game, "sv"), "world"));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final idle moves the looper clock on so delayed work left by the last frame runs.
        idle();
    }

    /** Starts a game from the title and draws it until the board is in and the clock runs. */
    public static Fragment newGame(WordHuntActivity activity) {
        tap(activity, R.id.button_single_player);
        Fragment game = screen(activity);
        play(1300, game);
        return game;
    }

    /** Test scaffolding: leaves the running clock 0.1 s, then draws until the score screen opens. */
    public static void endClock(WordHuntActivity activity, Fragment game) throws Exception {
        shortenClock(game);
        // Unlike waitFor this has no time limit; it draws in 100 ms slices until the screen
        // changes.
        while (screen(activity) == game) {
            play(100, game);
        }
    }

    public static void shortenClock(Fragment game) throws Exception {
        Object timer = field(game, "gameTimer");
        Method addTime = timer.getClass().getDeclaredMethod("addTime", long.class);
        addTime.setAccessible(true);
        // addTime gets the difference, so the remaining time becomes exactly 100 ms. For example,
        // 60000 remaining gives addTime(-59900).
        addTime.invoke(timer, 100 - (Long) field(timer, "remaining"));
    }

    /** Test scaffolding: the next power-up roll awards the given type. */
    public static void dropNext(WordHuntActivity activity, PowerupType type) throws Exception {
        Object table = field(activity.getPowerupManager(), "dropTable");
        // TypeProb is nested in PowerupManager, so it is loaded by its binary name with '$'.
        Class<?> probType = Class.forName(PowerupManager.class.getName() + "$TypeProb");
        Constructor<?> prob = probType.getDeclaredConstructor(PowerupType.class, double.class, double.class);
        prob.setAccessible(true);
        Object probs = Array.newInstance(probType, 1);
        // A single entry, built with 0.0 and 1.0, replaces the whole table.
        Array.set(probs, 0, prob.newInstance(type, 0.0, 1.0));
        Method init = table.getClass().getDeclaredMethod("init", double.class, probs.getClass());
        init.setAccessible(true);
        init.invoke(table, -1.0, probs);
    }

    public static ShadowSoundPool sounds(WordHuntActivity activity) {
        // Wraps the private SoundPool in its Robolectric shadow so tests can ask which resources
        // were played.
        return shadowOf((SoundPool) field(activity.getSounds(), "mShortPlayer"));
    }

    /** Drags a finger across the given board cells, 75dp each, then lifts it. */
    public static void drag(Fragment game, XY... cells) {
        MySurfaceView board = (MySurfaceView) field(game, "sv");
        // The 75dp cell size in pixels. At density 2.0 a cell is 150 px, so cell (1, 2) is touched
        // at its centre (225, 375).
        float cell = 75 * board.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (XY xy : cells) {
            // Every event carries the same time t. The first is DOWN and the rest are MOVE, each
            // aimed at the centre of its cell.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (xy.x + 0.5f) * cell, (xy.y + 0.5f) * cell, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // At least one cell is required: with an empty array no event is sent and cells[-1] throws
        // ArrayIndexOutOfBoundsException.
        XY last = cells[cells.length - 1];
        // The UP at the last cell's centre ends the word.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (last.x + 0.5f) * cell, (last.y + 0.5f) * cell, 0));
        idle();
    }
}
