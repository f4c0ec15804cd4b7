/*
 * Per-language letter arrays, each the 26 lowercase letters a to z in order, so a letter's index
 * is its alphabet position.
 */
package com.nornevia.wordhunt.model;

public class CharSets {
	public static final char [] CHARS_EN = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	public static final char [] CHARS_NL = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	public static final char [] CHARS_FR = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	public static final char [] CHARS_ES = "abcdefghijklmnopqrstuvwxyz".toCharArray();
}
