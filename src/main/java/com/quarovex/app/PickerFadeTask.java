/*
 * Runs after a picker scroll. If the picker is disabled, it fades out and hides the first and
 * third children, then schedules PickerFadeEndTask to clear their animations and the changing
 * flag.
 */
package com.quarovex.app;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class PickerFadeTask implements Runnable {

    final PickerScrollTask parent;

    PickerFadeTask(PickerScrollTask pickerScrollTask) {
	parent = pickerScrollTask;
    }

    public void run() {
	if (!parent.picker.isEnabled()) {
	    Animation animation = AnimationUtils.loadAnimation(parent.picker.context, ResHelper.getAnimId("fade_out"));
	    parent.picker.getChildAt(0).startAnimation(animation);
	    parent.picker.getChildAt(2).startAnimation(animation);
	    parent.picker.getChildAt(0).setVisibility(View.INVISIBLE);
	    parent.picker.getChildAt(2).setVisibility(View.INVISIBLE);
	    // The delay equals the animation's duration hint, so cleanup runs after the fade; new
	    // Handler() needs the calling thread to have a Looper.
	    new Handler().postDelayed(new PickerFadeEndTask(this), animation.computeDurationHint());
	}
    }
}
