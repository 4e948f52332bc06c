/*
 * Handles the hardware volume keys on a view. On key-down it moves the music stream volume one
 * step without sound or vibration feedback, then sets both panels' volume bars to the new level.
 * Both volume keys are consumed on down and up, so the system does not change the volume a second
 * time. Any other key returns false.
 */
package com.quarovex.app;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

class VolumeKeyListener implements View.OnKeyListener {
	final ActivityMain activity;
	
	VolumeKeyListener(ActivityMain activitymain) {
		activity = activitymain;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					
					// The level is read back after adjusting, so the bars always match the stream.
					// For example, at the stream's maximum a raise leaves both bars at that
					// maximum.
					ActivityMain.volumeBarRight.setProgressAndThumb(activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					
					ActivityMain.volumeBarLeft.setProgressAndThumb(activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				}
					
				// Returning true on key-up as well keeps the release of a volume key from reaching
				// other handlers.
				return true;
	
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					
					ActivityMain.volumeBarRight.setProgressAndThumb(activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					
					ActivityMain.volumeBarLeft.setProgressAndThumb(activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				}
	
				return true;
		}
		
		return false;
	}
}
