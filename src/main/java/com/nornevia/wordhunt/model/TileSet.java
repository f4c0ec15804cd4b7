/*
 * Holds a language's tile alphabet: a char array, the tiles (each with an id, one or more
 * characters and a score value) and a map from id to tile built in the constructor. write and read
 * use a fixed binary layout: an int count and two-byte chars, then an int tile count and each tile
 * as id, char count, chars and value. read must therefore consume exactly what write produced, in
 * the same order.
 */
package com.nornevia.wordhunt.model;

import android.annotation.SuppressLint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TileSet implements Serializable {
	private static final long serialVersionUID = 1L;

	public final char[] chars;
	public final Tile[] tiles;
	public final Map<Integer, TileSet.Tile> tileMap;
	
	public TileSet(char[] chars, Tile[] tiles) {
		this.chars = chars;
		this.tiles = tiles;
		// If two tiles share an id, the later one replaces the earlier in the map.
		tileMap = new HashMap<Integer, TileSet.Tile>(tiles.length);
		for (Tile t : tiles) {
			tileMap.put(t.id, t);
		}
	}

	@Override
	public String toString() {
		return "TileSet [chars=" + Arrays.toString(chars) + ", tiles=" + Arrays.toString(tiles) + "]";
	}
	
	public void write(DataOutputStream dao) throws IOException {
		dao.writeInt(chars.length);
		for (char c : chars) {
			dao.writeChar(c);
		}
		
		dao.writeInt(tiles.length);
		for (Tile t : tiles) {
			t.write(dao);
		}
	}

	public static TileSet read(DataInputStream din) throws IOException {
		int cl = din.readInt();
		char[] chars = new char[cl];
		for (int i = 0; i < cl; i++) {
			chars[i] = din.readChar();
		}
		int tl = din.readInt();
		Tile[] tiles = new Tile[tl];
		for (int i = 0; i < tl; i++) {
			tiles[i] = Tile.read(din);
		}
		
		return new TileSet(chars, tiles);
	}
	
	public static class Tile implements Serializable, Comparable<Tile> {
		private static final long serialVersionUID = 1L;
		
		public final int id;
		public final char[] chars;
		public final int value;
		
		public Tile(int id, char[] chars, int value) {
			this.id = id;
			this.chars = chars;
			this.value = value;
		}
		
		@Override
		public String toString() {
			return "Tile [chars=" + Arrays.toString(chars) + ", value=" + value + "]";
		}
		
		/**
		 * Equality and hash depend only on id, whereas compareTo orders tiles by their character
		 * strings, so sorting arranges tiles by letters rather than by id.
		 */
		@Override
		public int hashCode() {
			return id + 31;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Tile other = (Tile) obj;
			if (id != other.id)
				return false;
			return true;
		}

		@Override
		public int compareTo(Tile another) {
			return new String(chars).compareTo(new String(another.chars));
		}

		public void write(DataOutputStream dao) throws IOException {
			dao.writeInt(id);
			dao.writeInt(chars.length);
			for (char c : chars) {
				dao.writeChar(c);
			}
			dao.writeInt(value);
		}
		
		public static Tile read(DataInputStream din) throws IOException {
			int id = din.readInt();
			char[] chars = new char[din.readInt()];
			for (int i = 0; i < chars.length; i++) {
				chars[i] = din.readChar();
			}
			int value = din.readInt();
			
			return new Tile(id, chars, value);
		}
	}
}
