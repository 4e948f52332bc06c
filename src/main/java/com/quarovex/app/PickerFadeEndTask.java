/*
 * Runs after the fade-out and reaches the picker through PickerFadeTask and PickerScrollTask, then
 * clears both side children's animations and resets changing.
 */
package com.quarovex.app;

class PickerFadeEndTask implements Runnable {

    final PickerFadeTask parent;

    PickerFadeEndTask(PickerFadeTask pickerfadetask) {
	parent = pickerfadetask;
    }

    public void run() {
	parent.parent.picker.getChildAt(0).clearAnimation();
	parent.parent.picker.getChildAt(2).clearAnimation();
	parent.parent.picker.changing = false;
    }

}
