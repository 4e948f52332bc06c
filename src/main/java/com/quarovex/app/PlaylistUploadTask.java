/*
 * Sends the queue to the player service off the UI thread, then runs an optional callback on the
 * UI thread. The queue is pushed only when the service is not playing, when forceQueueUpdate is
 * set, or when shuffle was requested, and pushing turns the playlist_shuffle preference off.
 * Queues over 1000 entries go out as chunks of 1000 plus a final setQueueAt carrying the remainder
 * and the start position.
 */
package com.quarovex.app;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.quarovex.preference.MediaPreferenceCache;

import java.util.Arrays;

final class PlaylistUploadTask extends
		AsyncTask<Void, Void, Void> {
	final boolean shuffle;
	final int position;
	final Runnable callback;

	PlaylistUploadTask(boolean shuffle, int position, Runnable callback) {
		this.shuffle = shuffle;
		this.position = position;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Runs on every execution, even when the service is null or nothing is sent.
		ActivityMain.fillQueueArrays();

		try {
			if (ActivityMain.playerService != null) {
				if (!ActivityMain.playerService
						.isPlayingState() || ActivityMain.forceQueueUpdate || shuffle) {
					// Disable shuffle mode now
					MediaPreferenceCache.getInstance(
							ActivityMain.currentActivity).putBoolean("playlist_shuffle", false);
					// Update queue in the service and set new position
					if (ActivityMain.queuePaths.length > 1000) {
						// Sends length / 1000 full chunks, where chunk i covers entries i*1000 to
						// i*1000+999. For 2500 entries that is chunks 0 and 1, covering entries 0
						// to 1999. All seven arrays are sliced with the same bounds, so each must
						// be at least as long as queuePaths.
						for (int i = 0; i < ActivityMain.queuePaths.length
								/ 1000; i++) {
							ActivityMain.playerService
									.addQueueChunk(
											i,
											Arrays.copyOfRange(
													ActivityMain.queuePaths,
													i * 1000,
													i * 1000 + 1000),
									Arrays.copyOfRange(
													ActivityMain.queueTitles,
													i * 1000,
													i * 1000 + 1000),
									Arrays.copyOfRange(
													ActivityMain.queueArtists,
													i * 1000,
													i * 1000 + 1000),
									Arrays.copyOfRange(
													ActivityMain.queueAlbums,
													i * 1000,
													i * 1000 + 1000),
									Arrays.copyOfRange(
													ActivityMain.queueDurations,
													i * 1000,
													i * 1000 + 1000),
									Arrays.copyOfRange(
													ActivityMain.queueIds,
													i * 1000,
													i * 1000 + 1000),
									Arrays.copyOfRange(
													ActivityMain.queueAlbumIds,
													i * 1000,
													i * 1000 + 1000));
						}
						// startAt is the first index after the full chunks: 2500 - 2500 % 1000 =
						// 2000, so setQueueAt gets the last 500 entries. For exactly 2000 entries,
						// startAt is 2000 and the final slices are empty.
						final int startAt = ActivityMain.queuePaths.length
								- ActivityMain.queuePaths.length % 1000;
						ActivityMain.playerService
								.setQueueAt(
										Arrays.copyOfRange(ActivityMain.queuePaths,
												startAt,
												ActivityMain.queuePaths.length),
								Arrays.copyOfRange(
												ActivityMain.queueTitles,
												startAt,
												ActivityMain.queueTitles.length),
								Arrays.copyOfRange(
												ActivityMain.queueArtists,
												startAt,
												ActivityMain.queueArtists.length),
								Arrays.copyOfRange(
												ActivityMain.queueAlbums,
												startAt,
												ActivityMain.queueAlbums.length),
								Arrays.copyOfRange(
												ActivityMain.queueDurations,
												startAt,
												ActivityMain.queueDurations.length),
								Arrays.copyOfRange(
												ActivityMain.queueIds,
												startAt,
												ActivityMain.queueIds.length),
								Arrays.copyOfRange(
												ActivityMain.queueAlbumIds,
												startAt,
												ActivityMain.queueAlbumIds.length),
								position);
					} else {
						// For 1000 entries or fewer, a chunk call with index -1 and null arrays is
						// sent first, then the whole queue goes over in a single setQueueAt call.
						ActivityMain.playerService
								.addQueueChunk(
								-1,
								null, null,
								null, null,
								null, null,
								null);
						ActivityMain.playerService
								.setQueueAt(
								ActivityMain.queuePaths, ActivityMain.queueTitles,
								ActivityMain.queueArtists,
								ActivityMain.queueAlbums, ActivityMain.queueDurations,
								ActivityMain.queueIds, ActivityMain.queueAlbumIds,
								position);
					}
				}
				// The name is sent whenever the service exists, including when the queue was left
				// unchanged.
				if (ActivityMain.playerService != null)
					ActivityMain.playerService
							.setPlaylistName(ActivityMain.library
									.getTurnName(ActivityMain.currentPlaylistId));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			ActivityMain.reconnectService();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void arg0) {
		// Runs on the UI thread after the background work, also after a caught RemoteException; a
		// null callback is skipped.
		if (callback != null)
			callback.run();
	}
}
