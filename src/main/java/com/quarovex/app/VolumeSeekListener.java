/*
 * Keeps the music stream volume and both volume seekbars in step. Only the active bar may drive a
 * change, which sets STREAM_MUSIC without sound or vibration and copies the value to both bars. A
 * NullPointerException raised along the way is only logged.
 */
package com.quarovex.app;

import android.media.AudioManager;
import android.widget.SeekBar;

// Change handler for master volume seekbar
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ActivityMain activity;

    VolumeSeekListener(ActivityMain activity) {
		this.activity = activity;
    }

	public void onStartTrackingTouch(SeekBar seekBar) {}

	public void onStopTrackingTouch(SeekBar seekBar) {}

	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
		String message = "Volume seekbar changed, volume = "
				+ progress;

		// Changes of the seekbar that is not in use are ignored
		if ((ActivityMain.altVolumeBarActive
				&& seekBar == ActivityMain.volumeSeekBar)
				|| (!ActivityMain.altVolumeBarActive
				&& seekBar == ActivityMain.volumeSeekBarAlt)) {
			return;
		}

		try {
			// Each write is skipped when the value already matches, which avoids redundant stream
			// and seekbar updates.
			if (activity.audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) != progress) {
				activity.audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, progress,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			if (ActivityMain.volumeSeekBar.getProgress() != progress)
				ActivityMain.volumeSeekBar.updateProgress(progress,
						false);
			if (ActivityMain.volumeSeekBarAlt.getProgress() != progress)
				ActivityMain.volumeSeekBarAlt.updateProgress(progress,
						false);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
