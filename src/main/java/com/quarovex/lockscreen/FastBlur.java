/*
 * Blurs a bitmap with three pairs of running-sum box passes, first along rows and then along
 * columns, over an int pixel array that is then written back. Each pair reads pix into tmp and
 * then tmp back into pix, so the final values always end up in pix.
 */
package com.quarovex.lockscreen;

import android.graphics.Bitmap;

/**
 * Box blur (three passes, close to a Gaussian) for the lock screen's background.
 */
class FastBlur {

	/** Blurs bitmap with the radius in pixels; reuse blurs the bitmap itself when it is mutable. */
	static Bitmap doBlur(Bitmap source, int radius, boolean reuse) {
		Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One running-sum pass along rows (horizontal) or columns, from src to dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				// Edge pixels are repeated: with r of 1, the first window sums pixels 0, 0 and 1
				// and divides by 3.
				int p = src[start + Math.min(Math.max(i, 0), len - 1) * step];
				a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			int div = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// Each step slides the window by one, subtracting the pixel that leaves and adding
				// the one that enters, both clamped to the line. Each output therefore costs the
				// same work whatever the radius.
				int out = src[start + Math.max(i - r, 0) * step];
				int in = src[start + Math.min(i + r + 1, len - 1) * step];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
