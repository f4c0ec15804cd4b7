package com.nornevia.wordhunt.model;

import java.io.Serializable;

/**
 * A cell on the board: x is the first and y the second index of the tile id array.
 */
public class XY implements Serializable {
	/**
	 * Kept fixed so serialized cells read back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public XY(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
