/*
 * A Lexicon over a sorted String array that answers whole-word and prefix queries by binary
 * search. Its binary format is the word count followed by each word as modified UTF-8. Loading
 * rebuilds the array, and the constructor sorts it again, so saved files need not be in order.
 */
package com.nornevia.wordhunt.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Alphabetic sorted array lexicon based on binary search
 *
 */
public class BSLexicon implements Lexicon {

    public final String[] words;

    public BSLexicon(String[] words) {
        this.words = words;
        // Arrays.sort reorders the caller's array in place, and every binary search below depends
        // on this order.
        Arrays.sort(words);
    }

    public int getSize() {
        return words.length;
    }

    public boolean isWord(String word) {
        return Arrays.binarySearch(words, word) >= 0;
    }

    public boolean isWordStart(String word) {
        // With words {cat, cats, dog}: "ca" is absent with insertion point 0, so "cat" is checked
        // and the result is true. "cat" is found at 0, so "cats" at index 1 is checked. "cats"
        // leads to "dog", so the result is false.
        int idx = Arrays.binarySearch(words, word);
        int checkIdx;
        if (idx < 0) {
            checkIdx = -idx - 1;
        } else {
            checkIdx = idx + 1;
        }
        boolean startsWith;
        // An insertion point or successor past the end of the array means no later word exists, so
        // the answer is false.
        if (checkIdx >= 0 && checkIdx < words.length) {
            String check = words[checkIdx];
            startsWith = check.startsWith(word);
        } else {
            startsWith = false;
        }
        return startsWith;
    }

    public boolean isWord(final char[] word) {
        return isWord(new String(word));
    }

    public boolean isWordStart(final char[] word) {
        return isWordStart(new String(word));
    }

    /*
     * IO
     */

    public void save(File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            save(new DataOutputStream(out));
        } finally {
            out.flush();
            out.close();
        }
    }

    public void save(DataOutputStream out) throws IOException {
        out.writeInt(words.length);
        for (int i = 0; i < words.length; i++) {
            out.writeUTF(words[i]);
        }
    }

    public static BSLexicon load(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return load(new DataInputStream(in));
        } finally {
            in.close();
        }
    }

    public static BSLexicon load(DataInputStream dis) throws IOException {
        int wordAmount = dis.readInt();
        String[] words = new String[wordAmount];
        for (int i = 0; i < wordAmount; i++) {
            words[i] = dis.readUTF();
        }
        return new BSLexicon(words);
    }
}
