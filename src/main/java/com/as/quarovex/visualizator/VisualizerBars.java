/*
 * Turns FFT byte frames into a row of vertical spectrum bars drawn on a Canvas, styled by a preset
 * row copied from the visualizer table into the static SpectrumSettings fields. loadSettings or
 * loadMediaSettings fills those fields. applyState then builds the colour list, paints, gradient
 * and bar width from them, and draw runs once per frame after setSize. Bar tops are kept as y
 * coordinates and eased toward each new target, with optional falling peak markers above them.
 * During a one-minute pause window loadSettings posts a VisualizerTimeout on the main looper
 * instead of loading, and the shared handler field stops a second one from being posted while it
 * is set.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.quarovex.app.ResHelper;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.MediaPreferenceCache;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;

public class VisualizerBars {

	/**
	 * Horizontal space split between both sides: setSize subtracts it from the width and draw
	 * starts the first bar at margin / 2.
	 */
	private float margin;

	// private members
	private Context context;

	private int height = 0;
	private int usableWidth = 0;

	private int barCount = 0;
	/**
	 * Target top y of each bar for the current frame; smaller values mean taller bars, since y
	 * grows downward.
	 */
	private float[] barHeights;

	public Paint barPaint = new Paint();
	public Paint peakPaint = new Paint();

	private int colors[];
	private LinearGradient gradient;
	private GradientDrawable barDrawable;
	/**
	 * Top y each bar was drawn at in the previous frame, used to ease toward the new target.
	 */
	private float[] smoothedHeights;
	/**
	 * Peak marker y per bar, also a y coordinate, so it falls by increasing.
	 */
	private float[] peakHeights;
	/**
	 * Fall speed per peak; it grows by one each drawn frame, so a detached marker accelerates
	 * downward.
	 */
	private float[] peakVelocities;

	/**
	 * False until the first frame after applyState, so that frame seeds smoothedHeights and
	 * peakHeights with raw targets instead of easing from zero.
	 */
	private boolean initialized = false;

	private float barWidth = 0;
	
	float x = 0;
	/**
	 * Distance the bar top rose this frame; a reset peak is placed that far above the bar.
	 */
	float drop = 0;
	int stride;
	
	/**
	 * Holds up to the two most recent magnitude arrays, oldest first.
	 */
	ArrayList history = new ArrayList();

	VisualizerBars(Context context) {
		this.context = context;
		this.margin = context.getResources().getDimension(
				ResHelper.getDimenId("vis_lock_sift"));
	}

	/**
	 * Must precede applyState, which derives the gradient span and barWidth from height and
	 * usableWidth.
	 */
	void setSize(int width, int height) {
		this.height = height;
		this.usableWidth = width - (int) this.margin;
	}
	Handler handler;

	float magnitudes[];

	void draw(Canvas canvas, byte[] fft) {

		// barCount stays zero until applyState runs, and barWidth is computed by dividing by it.
		if (barCount == 0) return;

		x = margin / 2;
		if (fft == null || fft.length < 2) {
			return;
		}
			// Per-bar arrays are reallocated only when the column count changes, so easing and
			// peak state survive between frames.
			if (barHeights == null || barHeights.length != barCount) {
				barHeights = new float[barCount];
				smoothedHeights = new float[barCount];
				peakHeights = new float[barCount];
				peakVelocities = new float[barCount];
			}
			// Each pair of bytes is taken as the real and imaginary part of one bin; the squared
			// length is truncated to int and replaced by its natural log when positive, so empty
			// bins stay 0.
			magnitudes = new float[fft.length / 2];
			for (int i = 0; i < magnitudes.length; i++) {
				magnitudes[i] = (int) ((fft[2 * i] * fft[2 * i]) + (fft[2 * i + 1] * fft[2 * i + 1]));
				if (magnitudes[i] > 0) {
					magnitudes[i] = (float) Math.log(magnitudes[i]);
				}
			}
			// Averages each bin with the next one, which has not been averaged yet; pairs
			// containing a zero bin are left alone.
			for (int i = 0; i < magnitudes.length - 1; i++) {
				if ((magnitudes[i] > 0) && (magnitudes[i + 1] > 0)) {
					magnitudes[i] = (magnitudes[i] + magnitudes[i + 1]) / 2;
				}
			}
			// average over the last two frames
			history.add(magnitudes);
			if (history.size() > 2) {
				history.remove(0);
			}
			// history holds the arrays themselves, which is why magnitudes is allocated fresh each
			// frame instead of reused.
			float[] avgms = new float[magnitudes.length];
			for (int i = 0; i < avgms.length; i++) {
				float val = 0;
				for (int j = 0; j < history.size(); j++) {
					val += ((float[]) history.get(j))[i];
				}
				avgms[i] = val / history.size();
			}
			// Bars sample every stride-th averaged bin, skipping the first 20. For example a
			// 1024-byte frame and 32 bars give stride 1024 / 192 = 5, so bar i reads bin 5i + 20.
			stride = (fft.length / (6 * barCount));
			for (int i = 0; i < barCount; i++) {
				drop = 0;
				barHeights[i] = height * avgms[i * stride + 20] / 8;
				// The lowest third of the bars is scaled down to 80 percent.
				if (i < barCount / 3) {
					barHeights[i] = (float) (barHeights[i] * 0.8);
				}
				// Converts the bar height into a top y measured up from the bottom, 10 px higher;
				// the clamp below keeps tops from rising above 20 percent of the view height.
				barHeights[i] = height - barHeights[i] - 10;
				if (barHeights[i] < height * 0.2) {
					barHeights[i] = (float) (height * 0.2);
				}
				if (!initialized) {
					smoothedHeights[i] = barHeights[i];
					peakHeights[i] = barHeights[i];
				}
				// Rising bars move a fifth of the gap per frame and falling bars an eighth. For
				// example, moving from 300 toward 200 the top becomes 280 and drop is 20; moving
				// from 200 toward 300 it becomes 212.5.
				if (smoothedHeights[i] > barHeights[i]) {
					barHeights[i] = smoothedHeights[i]
							- ((smoothedHeights[i] - barHeights[i]) / 5);
					drop = smoothedHeights[i] - barHeights[i];
				}
				if (smoothedHeights[i] < barHeights[i]) {
					barHeights[i] = smoothedHeights[i]
							+ ((barHeights[i] - smoothedHeights[i]) / 8);
				}
				smoothedHeights[i] = barHeights[i];
				// Segmented mode stacks rects of rectLine px from the bottom with 2 px gaps while
				// the bar top lies above the segment; the gradient is rebuilt per bar so its
				// colours span that bar's own height.
				if (SpectrumSettings.rectEnabled) {
					if (SpectrumSettings.gradientStub) {
						gradient = (new LinearGradient(x, barHeights[i] - 10, x,
								height, colors, null, Shader.TileMode.CLAMP));
						barPaint.setDither(true);
						barPaint.setShader(gradient);
					}
					for (int y = height; barHeights[i] < y; y = y
							- (SpectrumSettings.rectLine + 2)) {

						canvas.drawRect(x, y - SpectrumSettings.rectLine, x
								+ barWidth, y, barPaint);
					}
				} else {
					// Solid mode uses barDrawable for gradient presets, otherwise barPaint, whose
					// shader from applyState spans the lower half of the view.
					if (SpectrumSettings.gradientStub) {
						barDrawable
								.setBounds((int) x, (int) barHeights[i] - 10,
										(int) (x + barWidth), height);
						barDrawable.draw(canvas);
					} else {

						canvas.drawRect(x, barHeights[i] - 10, x + barWidth,
								height, barPaint);
					}
				}
				if (SpectrumSettings.hasPicture) {
					// A peak less than 20 px above the bar top, or below it, snaps to drop px
					// above the bar with zero speed; otherwise it falls by 1.2 times its speed.
					// The marker is a 2 px strip 20 px above the peak y.
					if ((peakHeights[i] + 20) > barHeights[i]) {
						peakHeights[i] = barHeights[i] - drop;
						peakVelocities[i] = 0;
					} else {
						peakHeights[i] += (1.2 * peakVelocities[i]);
					}
					canvas.drawRect(x, peakHeights[i] - 22, x + barWidth,
							peakHeights[i] - 20, peakPaint);
					peakVelocities[i] += 1;
				}
				x += barWidth;
				// The extra 3 px matches the 3 px taken off barWidth in applyState.
				if (SpectrumSettings.gradientSpacing) {
					x += 3;
				}
			}
			initialized = true;
	}

	/**
	 * Chooses a preset position from the preference, replaced by the player's value when a player
	 * is attached, then copies that cursor row into SpectrumSettings.
	 */
	void loadSettings(VisualizerViewer viewer) {
		Cursor mCursor = MusicDatabase.getInstance(context)
				.getVisualizerCursor();

		PreferenceCache mSharedPreferences = PreferenceCache.getInstance(context);
		int SettingsId = mSharedPreferences.getInt("vs_settings_position", 1);
		if (viewer.player != null) {
			try {
				SettingsId = viewer.player.getVisualizerPosition(0)
						& (~0x40);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// bit 0x40 is a flag, the remaining bits are the preset position
		boolean lock = (SettingsId & 0x40) > 0;

		SettingsId = SettingsId & (~0x40);
		// A position past the row count, an unloaded player or a pause under 60 s old all lead
		// here. During the pause nothing is loaded and a timeout is posted for the rest of the
		// minute, e.g. a pauseTime 45 s ago gives a 15 s delay. Otherwise the position becomes 1,
		// and the stored preference is also reset to 1 when the flag bit was set.
		if (SettingsId > mCursor.getCount() || !FragmentPlayer.isLoaded
				|| SpectrumSettingsFragment.pauseTime + 60000 > System
						.currentTimeMillis()) {
			if (SpectrumSettingsFragment.pauseTime + 60000 > System
					.currentTimeMillis()) {
				if (handler != null) return;
					handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new VisualizerTimeout(this, viewer),
							SpectrumSettingsFragment.pauseTime
									- System.currentTimeMillis() + 60000);
				return;
			}
			if (lock) {
				PreferenceCache.getInstance(context).putInt("vs_settings_position", 1);
				PreferenceCache.getInstance(context).commit();
			}
			SettingsId = 1;
		}

		// If the row cannot be reached, for example at a position equal to the row count,
		// SpectrumSettings keeps its previous values.
		if (mCursor.moveToPosition(SettingsId) == true) {
			SpectrumSettings.gradientStub = (mCursor.getInt(mCursor
					.getColumnIndex("Grad_Stoub")) == 1) ? true : false;
			SpectrumSettings.gradientSpacing = (mCursor.getInt(mCursor
					.getColumnIndex("Probil_Grad")) == 1) ? true : false;
			SpectrumSettings.rectLine = mCursor.getInt(mCursor
					.getColumnIndex("Rect_Line"));
			// Segmented drawing applies only when the segment height exceeds 5.
			SpectrumSettings.rectEnabled = (((SpectrumSettings.rectLine) - 5) > 0) ? true
					: false;
			// Stored as one less than the colsNumber column; applyState uses it as barCount.
			SpectrumSettings.columns = mCursor.getInt(mCursor
					.getColumnIndex("colsNumber")) - 1;

			SpectrumSettings.colors[0] = mCursor.getInt(mCursor
					.getColumnIndex("mColor1"));
			SpectrumSettings.colors[1] = mCursor.getInt(mCursor
					.getColumnIndex("mColor2"));
			SpectrumSettings.colors[2] = mCursor.getInt(mCursor
					.getColumnIndex("mColor3"));
			SpectrumSettings.colors[3] = mCursor.getInt(mCursor
					.getColumnIndex("mColor4"));
			SpectrumSettings.colors[4] = mCursor.getInt(mCursor
					.getColumnIndex("mColor5"));
			SpectrumSettings.colors[5] = mCursor.getInt(mCursor
					.getColumnIndex("mColor6"));
			SpectrumSettings.alpha = mCursor.getInt(mCursor
					.getColumnIndex("mAlfa"));
			SpectrumSettings.hasPicture = (mCursor.getInt(mCursor
					.getColumnIndex("Pic_True")) == 1) ? true : false;
			SpectrumSettings.useColor1 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue1")) == 1) ? true : false;
			SpectrumSettings.useColor2 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue2")) == 1) ? true : false;
			SpectrumSettings.useColor3 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue3")) == 1) ? true : false;
			SpectrumSettings.useColor4 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue4")) == 1) ? true : false;
			SpectrumSettings.useColor5 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue5")) == 1) ? true : false;
		}
		mCursor.close();
	}

	/**
	 * Call after settings are loaded and setSize has run; clearing initialized makes the next
	 * frame reseed easing and peaks.
	 */
	void applyState(boolean useAlpha) {

		initialized = false;

		barCount = SpectrumSettings.columns;
		// With useAlpha the preset alpha replaces every bar colour's alpha; otherwise the colours
		// are opaque.
		int alfa = useAlpha ? SpectrumSettings.alpha : 255;

		// load colors
		int imageCount = SpectrumSettings.useColor1 ? 1 : 0;
		if (SpectrumSettings.useColor2) {
			imageCount += 1;
		}
		if (SpectrumSettings.useColor3) {
			imageCount += 1;
		}
		if (SpectrumSettings.useColor4) {
			imageCount += 1;
		}
		if (SpectrumSettings.useColor5) {
			imageCount += 1;
		}
		colors = new int[imageCount];
		imageCount = 0;
		if (SpectrumSettings.useColor1) {
			colors[0] = Color.argb(alfa, Color.red(SpectrumSettings.colors[0]),
					Color.green(SpectrumSettings.colors[0]),
					Color.blue(SpectrumSettings.colors[0]));
			imageCount += 1;
		}
		if (SpectrumSettings.useColor2) {
			colors[imageCount] = Color.argb(alfa, Color
					.red(SpectrumSettings.colors[1]), Color
					.green(SpectrumSettings.colors[1]), Color
					.blue(SpectrumSettings.colors[1]));
			imageCount += 1;
		}
		if (SpectrumSettings.useColor3) {
			colors[imageCount] = Color.argb(alfa, Color
					.red(SpectrumSettings.colors[2]), Color
					.green(SpectrumSettings.colors[2]), Color
					.blue(SpectrumSettings.colors[2]));
			imageCount += 1;
		}
		if (SpectrumSettings.useColor4) {
			colors[imageCount] = Color.argb(alfa, Color
					.red(SpectrumSettings.colors[3]), Color
					.green(SpectrumSettings.colors[3]), Color
					.blue(SpectrumSettings.colors[3]));
			imageCount += 1;
		}
		if (SpectrumSettings.useColor5) {
			colors[imageCount] = Color.argb(alfa, Color
					.red(SpectrumSettings.colors[4]), Color
					.green(SpectrumSettings.colors[4]), Color
					.blue(SpectrumSettings.colors[4]));
		}
		// LinearGradient needs at least two colours, so a single colour is doubled and an empty
		// list becomes two zero, fully transparent, entries.
		if (colors.length < 2) {
			colors = colors.length == 1 ? new int[] { colors[0], colors[0] } : new int[2];
		}
		barPaint = null;
		barPaint = new Paint();
		barPaint.setAntiAlias(false);
		gradient = (new LinearGradient(0, height / 2, 0, height, colors, null,
				Shader.TileMode.CLAMP));
		barPaint.setDither(true);
		barPaint.setShader(gradient);

		// For example usableWidth 600 and 20 bars with spacing give 27 px bars plus 3 px gaps, 30
		// px per column.
		if (SpectrumSettings.gradientSpacing) {
			barWidth = (((float) usableWidth / barCount) - 3);
		} else {
			barWidth = (float) usableWidth / barCount;
		}
		// The sixth preset colour, made opaque, colours the peak markers.
		if (SpectrumSettings.hasPicture) {
			peakPaint.setColor(Color.rgb(
					Color.red(SpectrumSettings.colors[5]), Color
							.green(SpectrumSettings.colors[5]), Color
							.blue(SpectrumSettings.colors[5])));
		}
		barDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}
	
	/**
	 * Copies the same preset row as loadSettings but starts from MediaPreferenceCache with the
	 * flag bit cleared, and has no pause window, timeout or preference reset; positions past the
	 * row count or an unloaded player simply give position 1.
	 */
	void loadMediaSettings(VisualizerViewer viewer) {
		Cursor mCursor = MusicDatabase.getInstance(context)
			.getVisualizerCursor();
	
		MediaPreferenceCache mSharedPreferences = MediaPreferenceCache
				.getInstance(context);
	
		int SettingsId = mSharedPreferences.getInt("vs_settings_position", 1)
				& (~0x40);
		if (viewer.player != null) {
			try {
				SettingsId = viewer.player.getVisualizerPosition(0)
						& (~0x40);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (SettingsId > mCursor.getCount() || !FragmentPlayer.isLoaded) {
			SettingsId = 1;
		}
	
		if (mCursor.moveToPosition(SettingsId) == true) {
			SpectrumSettings.gradientStub = (mCursor.getInt(mCursor
					.getColumnIndex("Grad_Stoub")) == 1) ? true : false;
			SpectrumSettings.gradientSpacing = (mCursor.getInt(mCursor
					.getColumnIndex("Probil_Grad")) == 1) ? true : false;
			SpectrumSettings.rectLine = mCursor.getInt(mCursor
					.getColumnIndex("Rect_Line"));
			SpectrumSettings.rectEnabled = (((SpectrumSettings.rectLine) - 5) > 0) ? true
					: false;
			SpectrumSettings.columns = mCursor.getInt(mCursor
					.getColumnIndex("colsNumber")) - 1;
	
			SpectrumSettings.colors[0] = mCursor.getInt(mCursor
					.getColumnIndex("mColor1"));
			SpectrumSettings.colors[1] = mCursor.getInt(mCursor
					.getColumnIndex("mColor2"));
			SpectrumSettings.colors[2] = mCursor.getInt(mCursor
					.getColumnIndex("mColor3"));
			SpectrumSettings.colors[3] = mCursor.getInt(mCursor
					.getColumnIndex("mColor4"));
			SpectrumSettings.colors[4] = mCursor.getInt(mCursor
					.getColumnIndex("mColor5"));
			SpectrumSettings.colors[5] = mCursor.getInt(mCursor
					.getColumnIndex("mColor6"));
			SpectrumSettings.alpha = mCursor.getInt(mCursor
					.getColumnIndex("mAlfa"));
			SpectrumSettings.hasPicture = (mCursor.getInt(mCursor
					.getColumnIndex("Pic_True")) == 1) ? true : false;
			SpectrumSettings.useColor1 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue1")) == 1) ? true : false;
			SpectrumSettings.useColor2 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue2")) == 1) ? true : false;
			SpectrumSettings.useColor3 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue3")) == 1) ? true : false;
			SpectrumSettings.useColor4 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue4")) == 1) ? true : false;
			SpectrumSettings.useColor5 = (mCursor.getInt(mCursor
					.getColumnIndex("ColorTrue5")) == 1) ? true : false;
		}
		mCursor.close();
	}
}
