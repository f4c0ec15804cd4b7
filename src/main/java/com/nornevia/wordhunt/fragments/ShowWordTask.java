/*
 * Lights a word's cells in order: it first clears every letter highlight, then selects each cell
 * 150 ms apart and leaves them selected. Four cells take 600 ms, and the thread that runs it is
 * blocked for that time.
 */
package com.nornevia.wordhunt.fragments;

import com.nornevia.wordhunt.model.XY;
import com.nornevia.wordhunt.ui.LetterCanvasDrawable;
import com.nornevia.wordhunt.world.CanvasDrawable;
import com.nornevia.wordhunt.world.Layer;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

public class ShowWordTask implements Runnable {

    private final World world;
    private final XY[] xys;

    public ShowWordTask(World world, XY[] xys) {
        this.world = world;
        this.xys = xys;
    }

    @Override
    public void run() {
        Layer letters = world.getLayer(WorldUtils.LETTERS);

        for (CanvasDrawable cd : letters.getObjects().values()) {
            ((LetterCanvasDrawable) cd).setSelected(false);
        }

        for (XY xy : this.xys) {
            String key = WorldUtils.getLetterKey(xy);

            ((LetterCanvasDrawable) letters.get(key)).setSelected(true);
            try {
                Thread.sleep(150);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
