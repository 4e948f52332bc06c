/*
 * Callback for a finished picker scroll: it clears the picker's animating flag and, if a follow-up
 * runnable was given, posts it 100 ms later on a new Handler.
 */
package com.quarovex.app;

import android.os.Handler;

class PickerScrollFinishHandler implements NumberPicker.Callback {
    final NumberPicker picker;
    final Runnable onFinish;

    PickerScrollFinishHandler(NumberPicker numberpicker, Runnable runnable) {
	picker = numberpicker;
	onFinish = runnable;
    }

    @Override
    public void onComplete() {
	picker.animating = false;
	if (onFinish != null)
	    new Handler().postDelayed(onFinish, 100L);
    }
}
