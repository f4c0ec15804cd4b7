/*
 * Holds counts of tile pairs and turns them into cumulative probability ranges for the second
 * tile, given the first. The constructor groups TileProb entries by tile1Id, sorts each group by
 * descending count, and gives each entry a [pLower, pUpper) slice of [0, 1] in proportion to its
 * count, with the last slice ending at exactly 1.0. The binary form is an int length followed by
 * three ints per entry, and only the counts are stored.
 */
package com.nornevia.wordhunt.lexicon;

import android.annotation.SuppressLint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map is keyed by boxed Integer, and this annotation suppresses Android lint's suggestion to
 * use SparseArray instead.
 */
@SuppressLint("UseSparseArrays")
public class TileProbs {

    private TileProb[] tileProbs;
    private Map<Integer, List<TileProb>> probs;

    public TileProbs(TileProb[] tileProbs) {
        this.tileProbs = tileProbs;
        initMap();
        fillProbs();
    }

    public TileProb[] getTileProbs() {
        return tileProbs;
    }

    public Map<Integer, List<TileProb>> getProbs() {
        return probs;
    }

    private void fillProbs() {
        for (Map.Entry<Integer, List<TileProb>> e : probs.entrySet()) {
            // This local list shadows the probs map field; it is the group for a single tile1Id.
            List<TileProb> probs = e.getValue();
            Collections.sort(probs);

            double totalCount = 0;
            for (TileProb nP : probs) {
                totalCount += nP.count;
            }
            double pLower = 0.0d;
            for (TileProb np : probs) {
                // For a first tile followed by tiles with counts 5, 3 and 2, the ranges are [0,
                // 0.5), [0.5, 0.8) and [0.8, 1.0]. The int count is widened to double because
                // totalCount is a double.
                double prob = np.count / totalCount;
                np.pLower = pLower;
                np.pUpper = pLower + prob;
                pLower = np.pUpper;
            }
            probs.get(probs.size() - 1).pUpper = 1.0d;
        }
    }

    private void initMap() {
        probs = new HashMap<>();
        for (TileProb tp : tileProbs) {
            // Boxing tile1Id lets equal ids share one list. Every list gets at least one entry, so
            // fillProbs never sees an empty group.
            List<TileProb> l = probs.get(tp.tile1Id);
            if (l == null) {
                l = new ArrayList<>();
                probs.put(tp.tile1Id, l);
            }
            l.add(tp);
        }
    }

    /*
     * Save and load
     */

    public static TileProbs readFrom(DataInputStream dis) throws IOException {
        TileProb[] tileProbs = readTileProbs(dis);
        return new TileProbs(tileProbs);
    }

    public static TileProb[] readTileProbs(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        TileProb[] tileProbs = new TileProb[length];
        for (int i = 0; i < length; i++) {
            tileProbs[i] = TileProb.readFrom(dis);
        }
        return tileProbs;
    }

    public void save(DataOutputStream dos) throws IOException {
        // Entries are written in the original array order rather than the sorted group order, and
        // the computed ranges are not stored; readFrom recomputes them through the constructor.
        dos.writeInt(tileProbs.length);
        for (TileProb tp : tileProbs) {
            tp.writeTo(dos);
        }
    }

    public static class TileProb implements Comparable<TileProb> {

        public final int tile1Id;
        public final int tile2Id;
        public final int count;
        public double pLower;
        public double pUpper;

        public TileProb(int tile1Id, int tile2Id, int count) {
            this.tile1Id = tile1Id;
            this.tile2Id = tile2Id;
            this.count = count;
            pLower = -1.0d;
            pUpper = -1.0d;
        }

        public static TileProb readFrom(DataInputStream dis) throws IOException {
            int tile1Id = dis.readInt();
            int tile2Id = dis.readInt();
            int count = dis.readInt();
            return new TileProb(tile1Id, tile2Id, count);
        }

        public void writeTo(DataOutputStream dos) throws IOException {
            dos.writeInt(tile1Id);
            dos.writeInt(tile2Id);
            dos.writeInt(count);
        }

        @Override
        public String toString() {
            return "TileProb [tile1Id=" + tile1Id + ", tile2Id=" + tile2Id + ", count=" + count + ", pLower=" + pLower + ", pUpper=" + pUpper + "]";
        }

        @Override
        public int compareTo(TileProb other) {
            // Higher counts sort first.
            return count < other.count ? 1 : count > other.count ? -1 : 0;
        }
    }
}
