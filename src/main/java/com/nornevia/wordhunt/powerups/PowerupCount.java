package com.nornevia.wordhunt.powerups;

/**
 * How many power-ups of one type the player holds.
 */
public class PowerupCount {

    private final PowerupType type;
    private int count;

    public PowerupCount(PowerupType type, int count) {
        this.type = type;
        this.count = count;
    }

    public PowerupType getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    /**
     * Replaces the held amount outright. Callers work out any change themselves.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
