/*
 * Plays a hint on the board: it pauses the game timer, clears every letter highlight, lights the
 * given cells one at a time with pauses between them, then clears the highlights and starts the
 * timer again. It sleeps on the thread that runs it, so it must run off the UI thread.
 */
package com.nornevia.wordhunt.fragments;

import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.ui.LetterCanvasDrawable;
import com.nornevia.wordhunt.world.CanvasDrawable;
import com.nornevia.wordhunt.world.Layer;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

import java.util.Iterator;

public class ShowHintTask implements Runnable {

    private final World world;
    private GameTimer gameTimer;
    private final XY[] xys;
    /**
     * Number of cells, counted from the start of xys, that are lit.
     */
    private final int length;

    public ShowHintTask(GameTimer gameTimer, World world, XY[] xys, int length) {
        this.gameTimer = gameTimer;
        this.world = world;
        this.xys = xys;
        this.length = length;
    }

    @Override
    public void run() {
        // The timer is stopped so the hint's duration is not counted against the player; it is
        // started again at the end.
        gameTimer.stop();

        Layer letters = world.getLayer(WorldUtils.LETTERS);

        Iterator<CanvasDrawable> iterator = letters.getObjects().values().iterator();
        while (iterator.hasNext()) {
            CanvasDrawable cd = iterator.next();
            ((LetterCanvasDrawable) cd).setSelected(false);
        }

        for (int i = 0; i < this.length; i++) {
            XY xy = this.xys[i];
            String key = WorldUtils.getLetterKey(xy);

            ((LetterCanvasDrawable) letters.get(key)).setSelected(true);
            // The pause is 500 ms after each cell and 250 ms after the last; for length 3 that is
            // 500 + 500 + 250 = 1250 ms of sleeping.
            long sleep;
            if (i == this.length - 1) {
                sleep = 250;
            }
            else {
                sleep = 500;
            }
            try {
                Thread.sleep(sleep);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        iterator = letters.getObjects().values().iterator();
        while (iterator.hasNext()) {
            CanvasDrawable cd = iterator.next();
            ((LetterCanvasDrawable) cd).setSelected(false);
        }

        gameTimer.start();
    }
}
