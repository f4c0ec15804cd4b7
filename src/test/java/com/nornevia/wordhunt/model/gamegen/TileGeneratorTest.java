/*
 * For each of four languages, loads the language resources from the app's raw resource file,
 * checks its key and a known word against the lexicon, generates a 4×4 board and checks the
 * board's tile ids and its solution: at least 100 words, each in the lexicon and spelt by a path
 * of adjacent, distinct cells whose tiles hold its letters.
 */
package com.nornevia.wordhunt.model.gamegen;

import static org.junit.Assert.*;

import com.nornevia.wordhunt.lexicon.LanguageResources;
import com.nornevia.wordhunt.model.Model;
import com.nornevia.wordhunt.model.TileSet;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TileGeneratorTest {

    @Test
    public void everyLanguageGivesA4x4BoardOfAtLeast100RealWords() throws Exception {
        String[][] commonWords = { { "en", "house" }, { "nl", "huis" }, { "fr", "maison" }, { "es", "casa" } };
        for (String[] common : commonWords) {
            String lang = common[0];
            LanguageResources res;
            // The path is relative to the working directory, so the test has to run from the
            // module root.
            try (FileInputStream in = new FileInputStream("src/main/res/raw/" + lang + ".bin")) {
                res = LanguageResources.load(in);
            }
            assertEquals(lang, res.key);
            assertTrue(common[1], res.lexicon.isWord(common[1]));
            assertFalse(res.lexicon.isWord("qzxv"));
            TileSet ts = res.tileSet;
            GeneratedGame game = new TileGenerator(new Solver(res.lexicon, ts.tileMap), res.tileProbs, ts.tiles,
                    ts.tileMap, 4, 4).generateGame(4, 4);

            assertEquals(4, game.tileIds.length);
            for (int[] column : game.tileIds) {
                assertEquals(4, column.length);
                for (int id : column) assertTrue(lang + " tile " + id, ts.tileMap.containsKey(id));
            }
            assertTrue(lang, game.solution.words.size() >= 100);
            for (Model.WordScore ws : game.solution.words) {
                assertTrue(lang + " " + ws.word, res.lexicon.isWord(ws.word));
                // the word is spelt by its path: adjacent cells, none twice, holding its tiles
                StringBuilder spelt = new StringBuilder();
                Set<Integer> cells = new HashSet<>();
                for (int i = 0; i < ws.xys.length; i++) {
                    int x = ws.xys[i].x, y = ws.xys[i].y;
                    assertEquals(ws.tileIds[i], game.tileIds[x][y]);
                    // x × 4 + y is unique on a 4-row board, e.g. (2,3) gives 11, so a repeated
                    // cell makes add return false.
                    assertTrue(ws.word, cells.add(x * 4 + y));
                    if (i > 0) assertTrue(ws.word, Math.abs(x - ws.xys[i - 1].x) <= 1 && Math.abs(y - ws.xys[i - 1].y) <= 1);
                    // A tile may add more than one character to the spelling.
                    spelt.append(ts.tileMap.get(ws.tileIds[i]).chars);
                }
                assertEquals(ws.word, spelt.toString());
            }
        }
    }
}
