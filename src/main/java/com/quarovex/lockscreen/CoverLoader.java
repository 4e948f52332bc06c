/*
 * Turns a track's file or image path into a cover bitmap and a blurred background, and animates
 * both into two image views. Set actualFilePth or actualImgPth before calling execute. TagEditor
 * reads the image asynchronously and reports through AlbumArtCallback into onPreExecute and
 * progressUpdate. hideEnd, set when the old cover starts sliding away, is how these two steps
 * coordinate: showing the new cover waits until that slide ends. The static saved bitmaps let a
 * new loader return the last images before it has loaded anything.
 */
package com.quarovex.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.as.quarovex.audiolib.TagEditor;
import com.quarovex.app.ResHelper;

import java.lang.ref.WeakReference;

/**
 * Loads the track's cover (AlbumArtCallback), blurs it into the background (BlurTask) and
 * animates both into their views: the old cover slides away, the new one slides up
 * (CoverShowRunnable) and the background cross-fades.
 */
public class CoverLoader {
	final String LOG_TAG = "CoverLoader";
	private static final int FADE_MS = 500;

	/** Kept by saveAllBitmaps, so a loader made after recreation can show them at once. */
	private static Bitmap savedCover;
	private static Bitmap savedBg;

	final Context context;
	/**
	 * Weak references keep the loader from holding the views alive. Each use checks for null.
	 */
	final WeakReference<ImageView> albumCoverWR;
	final WeakReference<ImageView> backgroundWR;
	public String actualImgPth;
	public String actualFilePth;
	Bitmap coverBitmap;
	Bitmap bgBitmap;
	private long hideEnd;

	public CoverLoader(Context context, ImageView cover, ImageView background) {
		this.context = context;
		albumCoverWR = new WeakReference<ImageView>(cover);
		backgroundWR = new WeakReference<ImageView>(background);
	}

	/** Starts reading the cover of actualFilePth (or the image actualImgPth). */
	public void execute() {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		// The request is a square as wide as the shorter screen side. For example, a 1080x1920
		// screen asks for 1080x1080.
		int side = Math.min(size.x, size.y);
		TagEditor.getInstance().processImageAsync(context, side, side, actualFilePth, actualImgPth,
				new AlbumArtCallback(this), true);
	}

	/** The cover is read: slide the old one away while the blur is made. */
	void onPreExecute() {
		ImageView cover = albumCoverWR.get();
		// When the cover is hidden, hideEnd is left as it was, so the new cover is shown without
		// waiting.
		if (cover == null || cover.getVisibility() != ImageView.VISIBLE)
			return;
		Animation animation = AnimationUtils.loadAnimation(context, ResHelper.getAnimId("slide_down"));
		hideEnd = System.currentTimeMillis() + animation.getDuration();
		cover.post(new CoverAnimationStarter(this, animation));
	}

	/** Cover and blurred background are ready: show them once the old cover is gone. */
	void progressUpdate(Bitmap cover, Bitmap background) {
		coverBitmap = cover;
		bgBitmap = background;
		ImageView coverView = albumCoverWR.get();
		if (coverView != null)
			coverView.postDelayed(new CoverShowRunnable(this, cover, background),
					Math.max(0, hideEnd - System.currentTimeMillis()));
	}

	/** Cross-fades the background view from what it shows to the new drawable. */
	void transitBackground(Drawable drawable, ImageView background) {
		if (background == null)
			return;
		Drawable old = background.getDrawable();
		if (old == null)
			old = new ColorDrawable(0);
		TransitionDrawable transition = new TransitionDrawable(new Drawable[] {old, drawable});
		transition.setCrossFadeEnabled(true);
		background.setImageDrawable(transition);
		transition.startTransition(FADE_MS);
	}

	/** Fades the view out and then clears its image. */
	public static void disappearAnimation(ImageView view) {
		if (view == null)
			return;
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), ResHelper.getAnimId("fade_out"));
		animation.setAnimationListener(new AnimationClearListener(view));
		view.startAnimation(animation);
	}

	public Bitmap getCoverBitmap() {
		// Falls back to the bitmap saved by saveAllBitmaps when this loader has not loaded one
		// yet.
		return coverBitmap != null ? coverBitmap : savedCover;
	}

	public Bitmap getBgBitmap() {
		return bgBitmap != null ? bgBitmap : savedBg;
	}

	public void saveAllBitmaps() {
		// The fields are static, so these bitmaps outlive this instance until the next save.
		savedCover = getCoverBitmap();
		savedBg = getBgBitmap();
	}
}
