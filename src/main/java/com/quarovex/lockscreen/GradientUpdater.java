/*
 * Advances the slide text view's gradient by one step. It shifts every stop position by
 * gradientStep, rebuilds the shader, asks for a redraw and, while the view's handler is set,
 * schedules the starter again 40 ms later, forming a loop.
 */
package com.quarovex.lockscreen;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.concurrent.TimeUnit;

class GradientUpdater implements Runnable {
	final GradientStarter gradientStarter;

	GradientUpdater(GradientStarter gradientStarter) {
		super();
		this.gradientStarter = gradientStarter;
	}

	@Override
	public void run() {
		// reverse direction and pause once the gradient has moved out of range
		if (gradientStarter.slideTextView.positions[0] <= -1
				|| gradientStarter.slideTextView.positions[gradientStarter.slideTextView.positions.length - 1] >= 2) {
			// Example: stops start at 0..1 with step 0.07, so the last stop passes 2 after about
			// 15 steps; the sign then flips, and the one-second sleep runs on this worker thread.
			gradientStarter.slideTextView.gradientStep = gradientStarter.slideTextView.gradientStep * (-1f);
			try {
				TimeUnit.SECONDS.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < gradientStarter.slideTextView.positions.length; i++)
			gradientStarter.slideTextView.positions[i] = gradientStarter.slideTextView.positions[i] + gradientStarter.slideTextView.gradientStep;
		// The gradient runs from (-width, -height) to (width, height), so the stop offsets are
		// spread along a diagonal twice the view's size.
		gradientStarter.slideTextView.shader = new LinearGradient(-gradientStarter.slideTextView.getWidth(),
				-gradientStarter.slideTextView.getHeight(), gradientStarter.slideTextView.getWidth(), gradientStarter.slideTextView.getHeight(),
				gradientStarter.slideTextView.colors, gradientStarter.slideTextView.positions, Shader.TileMode.CLAMP);
		gradientStarter.slideTextView.postInvalidate();
		// stopAnimation sets the handler to null, which ends the loop after the step that is
		// running.
		if (gradientStarter.slideTextView.updateHandler != null)
			gradientStarter.slideTextView.updateHandler.postDelayed(gradientStarter.slideTextView.updateGradientRunnable, 40);
	}

}
