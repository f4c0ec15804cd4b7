/*
 * Holds bigram and trigram counts and turns them into cumulative probability ranges for each
 * starting character. The constructor groups each n-gram under its first char, sorts each group by
 * descending count, and gives each member a [pLower, pUpper) slice of [0, 1] in proportion to its
 * count. The lists in the maps hold the same NgramProb objects as the arrays, so the ranges can be
 * read through either. readFrom and save both use the order bigrams then trigrams, each prefixed
 * by its count.
 */
package com.nornevia.wordhunt.lexicon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NGrams {

    private NgramProb[] biGrams;
    private NgramProb[] triGrams;

    private Map<Character, List<NgramProb>> charBigramMap;
    private Map<Character, List<NgramProb>> charTrigramMap;

    public NGrams(NgramProb[] biGrams, NgramProb[] triGrams) {
        this.biGrams = biGrams;
        this.triGrams = triGrams;
        initNgramMaps();
        // fillProbs needs the groups that initNgramMaps builds, so these calls must stay in this
        // order.
        fillProbs(charBigramMap);
        fillProbs(charTrigramMap);
    }

    private void fillProbs(Map<Character, List<NgramProb>> charNgramMap) {
        for (Map.Entry<Character, List<NgramProb>> e : charNgramMap.entrySet()) {
            List<NgramProb> probs = e.getValue();
            // Sorting puts the most frequent n-grams first, and because Collections.sort is
            // stable, equal counts keep their input order.
            Collections.sort(probs);

            double totalCount = 0;
            for (NgramProb nP : probs) {
                totalCount += nP.count;
            }
            double pLower = 0.0d;
            for (NgramProb np : probs) {
                // For counts 6, 3 and 1 the total is 10, which gives the ranges [0, 0.6), [0.6,
                // 0.9) and [0.9, 1.0]. If every count in a group were 0, this division would give
                // NaN.
                double prob = np.count / totalCount;
                np.pLower = pLower;
                np.pUpper = pLower + prob;
                pLower = np.pUpper;
            }
            // Setting the last upper bound to exactly 1.0 absorbs floating-point rounding in the
            // running sum. A group is never empty, because a list is only created when an n-gram
            // is added to it.
            probs.get(probs.size() - 1).pUpper = 1.0d;
        }
    }

    private void initNgramMaps() {
        charBigramMap = new HashMap<>();
        for (NgramProb bi : biGrams) {
            // The grouping key is only the first character, so "th" and "the" go to different maps
            // but both sit under the key 't'.
            char start = bi.ngram[0];
            List<NgramProb> l = charBigramMap.get(start);
            if (l == null) {
                l = new ArrayList<>();
                charBigramMap.put(start, l);
            }
            l.add(bi);
        }
        charTrigramMap = new HashMap<>();
        for (NgramProb tri : triGrams) {
            char start = tri.ngram[0];
            List<NgramProb> l = charTrigramMap.get(start);
            if (l == null) {
                l = new ArrayList<>();
                charTrigramMap.put(start, l);
            }
            l.add(tri);
        }
    }

    public NgramProb[] getBiGrams() {
        return biGrams;
    }

    public NgramProb[] getTriGrams() {
        return triGrams;
    }

    public Map<Character, List<NgramProb>> getCharBigramMap() {
        return charBigramMap;
    }

    public Map<Character, List<NgramProb>> getCharTrigramMap() {
        return charTrigramMap;
    }

    /*
     * Save and load
     */

    public static NGrams readFrom(DataInputStream dis) throws IOException {
        NgramProb[] bigrams = readNgrams(2, dis);
        NgramProb[] trigrams = readNgrams(3, dis);
        return new NGrams(bigrams, trigrams);
    }

    /**
     * Each record is length chars followed by an int count. The length itself is not stored, so
     * the caller must know whether bigrams or trigrams come next.
     */
    public static NgramProb[] readNgrams(int length, DataInputStream dis) throws IOException {
        int count = dis.readInt();
        NgramProb[] ngrams = new NgramProb[count];
        for (int i = 0; i < count; i++) {
            ngrams[i] = NgramProb.readFrom(length, dis);
        }
        return ngrams;
    }

    public void save(DataOutputStream dos) throws IOException {
        dos.writeInt(biGrams.length);
        for (NgramProb nc : biGrams) {
            nc.writeTo(dos);
        }
        dos.writeInt(triGrams.length);
        for (NgramProb nc : triGrams) {
            nc.writeTo(dos);
        }
    }

    public static class NgramProb implements Comparable<NgramProb> {

        public final char[] ngram;
        public final int count;
        public double pLower;
        public double pUpper;

        public NgramProb(char[] ngram, int count) {
            this.ngram = ngram;
            this.count = count;
            // -1.0 marks a range that has not been assigned yet; fillProbs overwrites it for every
            // n-gram.
            pLower = -1.0d;
            pUpper = -1.0d;
        }

        public static NgramProb readFrom(int length, DataInputStream dis) throws IOException {
            char[] ngram = new char[length];
            for (int i = 0; i < length; i++) {
                ngram[i] = dis.readChar();
            }
            int count = dis.readInt();
            return new NgramProb(ngram, count);
        }

        public void writeTo(DataOutputStream dos) throws IOException {
            for (char c : ngram) {
                dos.writeChar(c);
            }
            dos.writeInt(count);
        }

        @Override
        public String toString() {
            return "TileProb [ngram=" + Arrays.toString(ngram) + ", count=" + count + ", pLower=" + pLower + ", pUpper=" + pUpper + "]";
        }

        @Override
        public int compareTo(NgramProb other) {
            // The order is reversed, so higher counts compare as smaller and the sort is
            // descending.
            return count < other.count ? 1 : count > other.count ? -1 : 0;
        }
    }
}
