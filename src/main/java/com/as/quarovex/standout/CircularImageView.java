/*
 * Clips the canvas to a circle centred in the view before ImageView draws, so the image shows as a
 * disc; save and restore keep the clip from reaching later drawing.
 */
package com.as.quarovex.standout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its image cut to a circle (the round window's cover).
 */
public class CircularImageView extends ImageView {
	private final Path clip = new Path();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// Radius is half the shorter side, e.g. 200 by 160 gives 80.
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
