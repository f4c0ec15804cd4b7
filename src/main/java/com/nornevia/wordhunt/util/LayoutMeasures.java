/*
 * Sizes of the play field, the letter tiles and their hit boxes. Four tiles span the field: 4 × 75
 * = 300 dp at full size and 4 × 37 = 148 dp within the 150 dp small field.
 */
package com.nornevia.wordhunt.util;

public class LayoutMeasures {
	public static final int FIELD_WIDTH_DP = 300;
	public static final int FIELD_HEIGHT_DP = 300;
	
	public static final int FIELD_SMALL_WIDTH_DP = 150;
	public static final int FIELD_SMALL_HEIGHT_DP = 150;
	
	public static final int LETTER_WIDTH_DP = 75;
	public static final int LETTER_HEIGHT_DP = 75;
	
	public static final int LETTER_SMALL_WIDTH_DP = 37;
	public static final int LETTER_SMALL_HEIGHT_DP = 37;
	
	public static final int HITBOX_WIDTH_DP = 40;
	public static final int HITBOX_HEIGHT_DP = 40;
	
	/**
	 * Hit-box corner offsets, with no unit stated in their names, unlike the dp constants above.
	 */
	public static final int HITBOX_X1_OFFSET = 17;
	public static final int HITBOX_Y1_OFFSET = 17;
	public static final int HITBOX_X2_OFFSET = 58;
	public static final int HITBOX_Y2_OFFSET = 58;
}
