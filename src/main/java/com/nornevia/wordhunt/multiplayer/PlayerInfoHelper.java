/*
 * Declares a class with no fields or methods beyond the default constructor.
 */
package com.nornevia.wordhunt.multiplayer;

public class PlayerInfoHelper {
}
