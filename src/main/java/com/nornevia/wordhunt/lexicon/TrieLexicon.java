/*
 * Answers whole-word and prefix lookups against a trie packed into a byte array of four-byte node
 * records, with each letter stored as an index into charSet. Every query decodes the root record
 * at offset 0 into one shared Node. For each character, hasChild then scans the current node's
 * children and leaves the match decoded in that same Node, so each call walks one level deeper.
 * write and read carry the char set and bytes through a data stream in matching order.
 */
package com.nornevia.wordhunt.lexicon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public class TrieLexicon implements Lexicon {

	private final char[] charSet;
	private final byte[] bytes;
	/**
	 * Cursor reused by every lookup; each query restarts it at the root, so it means nothing
	 * between calls.
	 */
	private Node current;

	public TrieLexicon(char[] charSet, byte[] bytes) {
		this.charSet = charSet;
		this.bytes = bytes;
		current = new Node();
	}

	public char[] getCharSet() {
		return charSet;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * An empty word checks only the root's word flag; otherwise the result is the word flag of the
	 * node reached by the last character, or false once any character has no child.
	 */
	@Override
	public boolean isWord(String word) {
		boolean result = false;

		boolean found = true;
		current.decode(bytes, 0, charSet);

		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			found = hasChild(current, c);
			if (!found) {
				break;
			}
		}

		if (found) {
			result = current.word;
		}

		return result;
	}

	/**
	 * Unlike isWord, an empty prefix gives true, and reaching a node is enough even where no word
	 * ends.
	 */
	@Override
	public boolean isWordStart(String s) {
		boolean found = true;

		current.decode(bytes, 0, charSet);

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			found = hasChild(current, c);
			if (!found) {
				break;
			}
		}
		return found;
	}

	@Override
	public boolean isWordStart(char[] word) {
		boolean found = true;

		current.decode(bytes, 0, charSet);

		for (int i = 0; i < word.length; i++) {
			char c = word[i];
			found = hasChild(current, c);
			if (!found) {
				break;
			}
		}
		return found;
	}

	@Override
	public boolean isWord(char[] word) {
		boolean result = false;

		boolean found = true;
		current.decode(bytes, 0, charSet);

		for (int i = 0; i < word.length; i++) {
			char c = word[i];
			found = hasChild(current, c);
			if (!found) {
				break;
			}
		}

		if (found) {
			result = current.word;
		}

		return result;
	}

	/**
	 * A node's children are consecutive records starting at byte childIndex * 4, and the last one
	 * carries the last-child flag; for example, childIndex 5 puts them at bytes 20, 24 and on. A
	 * childIndex of 0 means no children, since record 0 is the root. On a miss the Node is left on
	 * the last child, so callers stop walking.
	 */
	private boolean hasChild(Node current, char c) {
		boolean result = false;
		if (current.childIndex != 0) {
			int childOffset = current.childIndex * 4;
			current.decode(bytes, childOffset, charSet);
			if (current.c == c) {
				result = true;
			} else {
				while (true) {
					if (current.lastChild) {
						break;
					}
					childOffset += 4;
					current.decode(bytes, childOffset, charSet);
					if (current.c == c) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Layout: char count, each char as two bytes, byte count, then the trie bytes; read consumes
	 * them in exactly this order.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(charSet.length);
		for (char c : charSet) {
			out.writeChar(c);
		}
		out.writeInt(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	public static TrieLexicon read(DataInputStream in) throws IOException {
		char[] charSet = new char[in.readInt()];
		for (int i = 0; i < charSet.length; i++) {
			charSet[i] = in.readChar();
		}
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes, 0, bytes.length);
		return new TrieLexicon(charSet, bytes);
	}

	public static class Node {

		private static final int CHAR_IDX_MASK = 0x3F;
		private static final int IS_LAST_CHILD_MASK = 0x40;
		private static final int IS_WORD_MASK = 0x80;

		public boolean word;
		public boolean lastChild;
		public char c;
		public int childIndex;

		public Node(boolean word, boolean lastChild, char c, int childIndex) {
			this.word = word;
			this.lastChild = lastChild;
			this.c = c;
			this.childIndex = childIndex;
		}

		public Node() {
		}

		// A node takes four bytes: flags and char index, then a 24-bit child index.
		public void decode(byte[] bytes, int offset, char[] charSet) {
			// Bit 7 of the first byte flags a word end and bit 6 a last sibling; the low six bits
			// index charSet, so at most 64 letters are addressable.
			word = (bytes[offset] & IS_WORD_MASK) == IS_WORD_MASK;
			lastChild = (bytes[offset] & IS_LAST_CHILD_MASK) == IS_LAST_CHILD_MASK;
			int charIdx = bytes[offset] & CHAR_IDX_MASK;

			c = charSet[charIdx];

			// The next three bytes are a big-endian node index, masked with 0xFF against sign
			// extension; 0x00 0x01 0x02 gives 258.
			childIndex = (bytes[offset + 1] & 0xFF) << 16;
			childIndex = childIndex | (bytes[offset + 2] & 0xFF) << 8;
			childIndex = childIndex | (bytes[offset + 3] & 0xFF);

		}

		/**
		 * Inverse of decode. The char must be a key of charMap, or unboxing the null lookup throws
		 * NullPointerException. Its byte must stay below 64 and childIndex below 2^24, or the bits
		 * spill into the flags or are dropped.
		 */
		public void encode(byte[] target, int offset, Map<Character, Byte> charMap) {

			byte b0 = charMap.get(c);

			if (word) {
				b0 |= IS_WORD_MASK;
			}

			if (lastChild) {
				b0 |= IS_LAST_CHILD_MASK;
			}

			target[offset] = b0;

			target[offset + 1] = (byte) ((childIndex >> 16) & 0xFF);

			target[offset + 2] = (byte) ((childIndex >> 8) & 0xFF);

			target[offset + 3] = (byte) (childIndex & 0xFF);

		}

		@Override
		public String toString() {
			return "BuilderNode [word=" + word + ", lastChild=" + lastChild + ", c=" + c + ", childIndex="
					+ childIndex + "]";
		}

	}
}
