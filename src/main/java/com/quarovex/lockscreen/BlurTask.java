/*
 * Blurs the cover bitmap off the main thread into the loader's bgBitmap, then on the main thread
 * passes the original and blurred bitmaps to the loader's progressUpdate.
 */
package com.quarovex.lockscreen;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class BlurTask extends AsyncTask<Void, Void, Void> {
	final AlbumArtCallback callback;
	final Bitmap bitmap;

	BlurTask(AlbumArtCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	protected Void blurInBackground(Void... vs) {
		// A null or recycled source, or any exception from the blur, leaves bgBitmap null, so
		// progressUpdate then receives null.
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				callback.coverLoader.bgBitmap = FastBlur.doBlur
						(bitmap, 10, false);
			} catch (Exception e) {
				e.printStackTrace();
				callback.coverLoader.bgBitmap = null;
			}
		} else {
			callback.coverLoader.bgBitmap = null;
		}
		return null;
	}

	protected void onBlurred(Void result) {
		callback.coverLoader.progressUpdate(bitmap, callback.coverLoader.bgBitmap);
	}

	@Override
	protected Void doInBackground(Void... vs) {
		return blurInBackground(vs);
	}

	@Override
	protected void onPostExecute(Void result) {
		onBlurred(result);
	}
}
