/*
 * Groups drawables by name for one canvas and keeps a flag saying whether the layer should be
 * drawn. Layers compare and hash by name alone, so two layers with the same name are equal
 * whatever objects they hold.
 */
package com.nornevia.wordhunt.world;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a collection of model objects that are drawn on one canvas (layer).
 */
public class Layer {

	public final String name;
	private Map<String, CanvasDrawable> objects;
	private boolean draw;
	
	public Layer(final String name) {
		this.name = name;
		objects = new HashMap<String,CanvasDrawable>(500);
		draw = true;
	}

	public void add(final CanvasDrawable cd) {
		// The map is keyed by the drawable's name, so adding a second object with the same name
		// replaces the first.
		objects.put(cd.name, cd);
	}
	
	public void remove(final String name) {
		objects.remove(name);
	}
	
	public CanvasDrawable get(final String name) {
		return objects.get(name);
	}

	public Map<String, CanvasDrawable> getObjects() {
		// Returns the live map, so changes made through it act on this layer directly.
		return objects;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Layer other = (Layer) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * Clears this layer by removing all objects from it.
	 */
	public void clear() {
		objects.clear();
	}

	public void setDraw(final boolean draw) {
		this.draw = draw;
	}
	
	public boolean draw() {
		return draw;
	}
}
