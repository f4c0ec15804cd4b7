/*
 * Picks a uniformly random lowercase letter for a grid cell; the x and y arguments do not affect
 * the result.
 */
package com.nornevia.wordhunt.model;

import java.util.Random;

public class CharShuffler {

	private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private Random random;

	public CharShuffler() {
		random = new Random();
	}

	public char getChar(int x, int y) {
		return CHARS[random.nextInt(CHARS.length)];
	}

}
