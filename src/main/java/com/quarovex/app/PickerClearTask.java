/*
 * Runnable that stops the animations on a NumberPicker's first and third children and clears its
 * changing flag.
 */
package com.quarovex.app;

class PickerClearTask implements Runnable {

    final NumberPicker picker;

    PickerClearTask(NumberPicker numberpicker) {
	picker = numberpicker;
    }

    public void run() {
	picker.getChildAt(0).clearAnimation();
	picker.getChildAt(2).clearAnimation();
	picker.changing = false;
    }

}
