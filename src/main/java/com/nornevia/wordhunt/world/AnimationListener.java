/*
 * Callback that a TransformAnimation calls once its run has ended.
 */
package com.nornevia.wordhunt.world;

public interface AnimationListener {
	public void onEnd();
}
