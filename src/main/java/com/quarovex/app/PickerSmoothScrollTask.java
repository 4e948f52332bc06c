/*
 * Deferred call that smooth-scrolls a picker to a stored position over the picker's own scroll
 * duration, passing onFinish along to run when the scroll ends.
 */
package com.quarovex.app;

class PickerSmoothScrollTask implements Runnable {

    final NumberPicker picker;
    final int position;
    final Runnable onFinish;

    PickerSmoothScrollTask(NumberPicker numberpicker, int i, Runnable runnable) {
	picker = numberpicker;
	position = i;
	onFinish = runnable;
    }

    public void run() {
	picker.smoothScrollWithCallback(position, picker.getScrollDuration(), onFinish);
    }

}
