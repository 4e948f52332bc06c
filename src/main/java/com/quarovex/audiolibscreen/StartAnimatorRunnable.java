/*
 * Starts the stored animator when run, so starting it can be posted or delayed through a handler.
 */
package com.quarovex.audiolibscreen;

import android.animation.Animator;

class StartAnimatorRunnable implements Runnable {

	final AudioLibTracksFragment owner;
	final Animator animator;

	StartAnimatorRunnable(AudioLibTracksFragment owner, Animator animator) {
		this.owner = owner;
		this.animator = animator;
	}

	@Override
	public void run() {
		animator.start();
	}
}
