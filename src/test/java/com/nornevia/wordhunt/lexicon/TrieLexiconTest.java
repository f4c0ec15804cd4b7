/*
 * Builds tries by hand in TrieLexicon's packed layout of four bytes per node, checks word and
 * word-start lookups on a small one, and round-trips a larger one through gzip and
 * TrieLexicon.read; SolverTest also uses trie to get its lexicon.
 */
package com.nornevia.wordhunt.lexicon;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class TrieLexiconTest {

    /** Packs words into TrieLexicon's layout: root at 0, nodes breadth first, siblings side by side. */
    public static TrieLexicon trie(String... words) {
        TreeSet<Character> chars = new TreeSet<>();
        TreeSet<String> prefixes = new TreeSet<>();
        for (String w : words) {
            for (int i = 0; i <= w.length(); i++) prefixes.add(w.substring(0, i));
            for (char c : w.toCharArray()) chars.add(c);
        }
        char[] charSet = new char[chars.size()];
        Map<Character, Byte> charMap = new HashMap<>();
        // The size before put is the next index, so characters are numbered 0, 1, 2… in sorted
        // order, and charSet stores each character at its number.
        for (char c : chars) { charMap.put(c, (byte) charMap.size()); charSet[charMap.size() - 1] = c; }
        List<String> order = new ArrayList<>(Collections.singletonList(""));
        Set<String> lastKids = new HashSet<>();
        List<TrieLexicon.Node> nodes = new ArrayList<>();
        // order grows while it is walked, giving a breadth-first pass in which a prefix's position
        // in order is its node index.
        for (int p = 0; p < order.size(); p++) {
            String s = order.get(p);
            List<String> kids = new ArrayList<>();
            // Children come out of the TreeSet sorted and are appended together, so siblings sit
            // side by side; the last one is flagged to end the run.
            for (String q : prefixes) if (q.length() == s.length() + 1 && q.startsWith(s)) kids.add(q);
            if (!kids.isEmpty()) lastKids.add(kids.get(kids.size() - 1));
            // The root uses charSet[0] as filler; the first-child index is where the children are
            // about to land, and 0 means none. For "a","at": the root points to 1, "a" points to
            // 2, "at" gets 0.
            nodes.add(new TrieLexicon.Node(Arrays.asList(words).contains(s), lastKids.contains(s),
                    s.isEmpty() ? charSet[0] : s.charAt(s.length() - 1), kids.isEmpty() ? 0 : order.size()));
            order.addAll(kids);
        }
        byte[] bytes = new byte[nodes.size() * 4];
        for (int i = 0; i < nodes.size(); i++) nodes.get(i).encode(bytes, i * 4, charMap);
        return new TrieLexicon(charSet, bytes);
    }

    @Test
    public void wordsAndWordStartsOfAKnownTrie() {
        TrieLexicon lex = trie("a", "at", "ate", "be", "bee", "tea");
        for (String w : new String[] { "a", "at", "ate", "be", "bee", "tea" }) {
            assertTrue(w, lex.isWord(w));
            assertTrue(w, lex.isWord(w.toCharArray()));
        }
        // prefixes that are not words, among later siblings too
        for (String s : new String[] { "b", "t", "te" }) {
            assertFalse(s, lex.isWord(s));
            assertTrue(s, lex.isWordStart(s));
            assertTrue(s, lex.isWordStart(s.toCharArray()));
        }
        for (String s : new String[] { "ta", "ab", "atea", "beet", "x" }) {
            assertFalse(s, lex.isWord(s));
            assertFalse(s, lex.isWordStart(s));
            assertFalse(s, lex.isWordStart(s.toCharArray()));
        }
    }

    @Test
    public void readsWholeTrieFromAStreamThatReturnsPartialReads() throws IOException {
        // A fixed seed gives the same 400 five-letter words on each run.
        Random random = new Random(7);
        String[] words = new String[400];
        for (int i = 0; i < words.length; i++) {
            char[] w = new char[5];
            for (int j = 0; j < w.length; j++) w[j] = (char) ('a' + random.nextInt(26));
            words[i] = new String(w);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(file))) {
            trie(words).write(out);
        }
        // Gzip streams can hand back fewer bytes than asked for on a read, so this checks that
        // read gathers the whole trie.
        TrieLexicon lex = TrieLexicon.read(new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(file.toByteArray()))));
        for (String w : words) assertTrue(w, lex.isWord(w));
    }
}
