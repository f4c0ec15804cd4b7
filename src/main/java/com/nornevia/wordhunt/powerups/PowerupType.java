/*
 * Powerup kinds, whose constant names are written to and parsed from the save file.
 */
package com.nornevia.wordhunt.powerups;

public enum PowerupType {
    EXTRA_TIME, LETTER_MULTIPLIER, HINT
}
