/*
 * Text view that draws a spinner icon turned upside down at each edge and paints the icons and the
 * text with a diagonal gradient. A value animator moves the icons from the vertical middle to the
 * top and back, and restarts after each end. A handler-driven runnable shifts the gradient stops
 * on worker threads. resumeAnimation starts both loops, and stopAnimation ends them but expects
 * resumeAnimation to have created the animator first.
 */
package com.quarovex.lockscreen;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;

public class SlideTextView extends FontTextView {

    Bitmap spinner_ic;
    /**
     * Top y of both icons; it starts at the icon height and is then set by the value animator.
     */
    int vShift = 0;

	Shader shader;

	/**
	 * Gradient stop offsets, shifted in place by the updater; the shift direction flips once the
	 * first stop reaches -1 or the last reaches 2.
	 */
	float[] positions =  {
	0f,0.3f, 0.5f, 0.8f, 1f
	};

	/**
	 * Shift applied to every stop on each update; its sign flips at each bound.
	 */
	float gradientStep = 0.07f;

	ValueAnimator valueAnimator;

	Animator.AnimatorListener animatorListener = new RestartAnimatorListener(this);

	/**
	 * Non-null only between resumeAnimation and stopAnimation; the gradient updater checks it
	 * before scheduling again.
	 */
	Handler updateHandler = null;
	// moves the gradient on a worker thread and reschedules itself while the handler is set
	Runnable updateGradientRunnable = new GradientStarter(this);

	ValueAnimator.AnimatorUpdateListener updateListener = new ShiftUpdateListener(this);

	/**
	 * Must have as many entries as positions, because LinearGradient takes the two arrays as
	 * pairs.
	 */
	int[] colors = {
		0xFFFFFFFF,
		0xFF444444,
		0xFFFFFFFF,
		0xFF888888,
		0xFFFFFFFF
	};

	/**
	 * Icon top y that centres the icon in the padded area, plus a dimension offset; with int
	 * division, height 101, paddings 10 and 10 and icon height 21 give 10 + 40 - 10 = 40 before
	 * the offset.
	 */
	private float getMiddle() {
		return getPaddingTop() + ((getHeight() - getPaddingTop() - getPaddingBottom()) / 2) - (spinner_ic.getHeight() / 2) + getResources().getDimension(ResHelper.getDimenId("vertical_sb_shift4")); 
	}

	/**
	 * Returns a new, filtered bitmap of the whole source drawn through the rotation; a 180 degree
	 * turn keeps the width and height.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	void init() {
		// During construction the view has no size yet, so this first shader spans zero; the
		// updater rebuilds it from the real size.
		shader = new LinearGradient(-getWidth(), -getHeight(), getWidth(), getHeight(), colors, positions, Shader.TileMode.CLAMP);
		spinner_ic = ((BitmapDrawable)ResHelper.getDrawable("spinner_ic_open")).getBitmap();
		// turn the icon upside down
		spinner_ic = rotateBitmap(spinner_ic, 180f);
		// Until the animator runs, the icons sit one icon height below the top.
		vShift = spinner_ic.getHeight();
	}

	void resumeAnimation() {
		valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(500);
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		// One repeat in REVERSE mode gives a round trip, from the middle to 0 and back, 500 ms
		// each way after a 200 ms delay; the end listener then starts it again.
		valueAnimator.setRepeatCount(1);
		valueAnimator.setStartDelay(200);
		valueAnimator.addListener(animatorListener);
		valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
		valueAnimator.setIntValues((int)getMiddle(), 0);
		valueAnimator.addUpdateListener(updateListener);
		valueAnimator.start();
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, normally the UI thread.
		updateHandler = new Handler();
		updateHandler.post(updateGradientRunnable);
	}

	void stopAnimation() {
		valueAnimator.cancel();
		valueAnimator.removeAllUpdateListeners();
		valueAnimator.removeAllListeners();
		if (updateHandler != null)
			updateHandler.removeCallbacks(updateGradientRunnable);
		// Clearing the handler also stops a gradient step already running on a worker thread from
		// scheduling another.
		updateHandler = null;
	}

	public SlideTextView(Context context) {
		super(context);
		init();
	}
	public SlideTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		// The three outer colours follow the text colour, while the two grey bands stay fixed; the
		// shader picks this up only when it is next rebuilt.
		colors = new int[] {
				color,
				0xFF444444,
				color,
				0xFF888888,
				color
			};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The same paint, with its gradient, draws both icons and then the text in super.onDraw.
		getPaint().setShader(shader);
		// One icon sits at the left edge and one flush with the right edge, both at height vShift.
		canvas.drawBitmap(spinner_ic, 0, vShift, getPaint());
		canvas.drawBitmap(spinner_ic, getWidth() - spinner_ic.getWidth(), vShift, getPaint());
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the start value is recomputed for the new height; the end value stays 0.
		if (valueAnimator != null)
			valueAnimator.setIntValues((int)getMiddle(), 0);
	}
}
