/*
 * Holds the ordered layers of the scene plus last-update and last-draw timestamps. It provides a
 * wait/notify lock so threads take turns changing the world.
 */
package com.nornevia.wordhunt.world;

import java.util.ArrayList;
import java.util.List;

public class World {

	private List<Layer> layers;
	private long lastUpdated;
	private long lastDrawn;
	private boolean locked;
	
	public World() {
		layers = new ArrayList<Layer>();
		lastUpdated = System.currentTimeMillis();
		lastDrawn = 0L;
		locked = false;
	}
	
	public void addLayer(final Layer layer) {
		layers.add(layer);
	}
	
	public synchronized void lock() {
		// Waits until the world is unlocked; an interrupt is caught and the wait resumes. The lock
		// is not reentrant, so a thread that calls lock twice without unlock blocks forever.
		while(locked) {
			try {
				this.wait();
			} catch (InterruptedException e) {

			}
		}
		
		locked = true;
	}
	
	public synchronized void unlock() {
		locked = false;
		// Wakes one waiting thread; unlock does not check which thread holds the lock.
		this.notify();
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(final long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public long getLastDrawn() {
		return lastDrawn;
	}

	public void setLastDrawn(final long lastDrawn) {
		this.lastDrawn = lastDrawn;
	}
	
	public List<Layer> getLayers() {
		return layers;
	}
	
	public Layer getLayer(final String name) {
		// Linear search by name that returns null when no layer matches.
		for(final Layer layer : layers) {
			if(layer.name.equals(name)) {
				return layer;
			}
		}
		
		return null;
	}
}
