/*
 * Bundles a language key with its tile set, trie lexicon and tile-pair probabilities, and stores
 * them together as one binary file. save writes the key, then tiles, lexicon and probabilities,
 * and load must read them in that same order because the stream has no markers between sections.
 */
package com.nornevia.wordhunt.lexicon;

import com.nornevia.wordhunt.model.TileSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LanguageResources {

    public final String key;
    public final TileSet tileSet;
    public final TrieLexicon lexicon;
    public final TileProbs tileProbs;

    public LanguageResources(String key, TileSet tileSet, TrieLexicon lexicon, TileProbs tileProbs) {
        this.key = key;
        this.tileSet = tileSet;
        this.lexicon = lexicon;
        this.tileProbs = tileProbs;
    }

    public void save(File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        save(out);
        out.flush();
        out.close();
    }

    private void save(OutputStream out) throws IOException {
        // The DataOutputStream wrapper is never closed here; closing is left to the public save.
        DataOutputStream dao = new DataOutputStream(out);
        dao.writeUTF(key);
        tileSet.write(dao);
        lexicon.write(dao);
        tileProbs.save(dao);
    }

    /**
     * The file stream is closed in finally whether parsing succeeds or throws. The InputStream
     * overload leaves closing to its caller.
     */
    public static LanguageResources load(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return load(in);
        } finally {
            in.close();
        }
    }

    public static LanguageResources load(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        String key = din.readUTF();
        TileSet tileSet = TileSet.read(din);
        TrieLexicon lexicon = TrieLexicon.read(din);
        TileProbs tileProbs = TileProbs.readFrom(din);
        return new LanguageResources(key, tileSet, lexicon, tileProbs);
    }
}
