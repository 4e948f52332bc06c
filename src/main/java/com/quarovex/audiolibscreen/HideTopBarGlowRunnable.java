/*
 * Holds the fragment's TopBarTouchListener and reaches the glow through its fragment field.
 * INVISIBLE keeps the glow's layout space.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

/**
 * Hides the pressed-state glow on the top bar after the delay.
 */
class HideTopBarGlowRunnable implements Runnable {

	final AudioLibFragment.TopBarTouchListener owner;

	HideTopBarGlowRunnable(AudioLibFragment.TopBarTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.pressedGlow.setVisibility(View.INVISIBLE);
	}
}
