/*
 * Captures a preset name and its twelve equalizer values, so the same update can be posted and run
 * later on the owning MusicDatabase.
 */
package com.as.quarovex.audiolib;

/**
 * Retries a failed equalizer preset update with the same values.
 */
class UpdateEqualizerRunnable implements Runnable {
	final MusicDatabase owner;
	final String name;
	final int eq1, eq2, eq3, eq4, eq5, eq6, eq7, eq8, power, height, bas, bal;

	UpdateEqualizerRunnable(MusicDatabase owner, String name, int eq1, int eq2, int eq3, int eq4, int eq5, int eq6, int eq7, int eq8, int power, int height, int bas, int bal) {
		this.owner = owner;
		this.name = name;
		this.eq1 = eq1;
		this.eq2 = eq2;
		this.eq3 = eq3;
		this.eq4 = eq4;
		this.eq5 = eq5;
		this.eq6 = eq6;
		this.eq7 = eq7;
		this.eq8 = eq8;
		this.power = power;
		this.height = height;
		this.bas = bas;
		this.bal = bal;
	}

	@Override
	public void run() {
		// Runs with exactly the values captured at construction, because the fields are final
		// copies of the ints.
		owner.updateEqualizerPreset(name, eq1, eq2, eq3, eq4, eq5, eq6, eq7, eq8, power, height, bas, bal);
	}
}
