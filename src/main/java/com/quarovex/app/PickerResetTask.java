/*
 * Runnable that stops the animations on the picker's first and third children and sets changing
 * back to false.
 */
package com.quarovex.app;

class PickerResetTask implements Runnable {

    final NumberPicker picker;

    PickerResetTask(NumberPicker numberpicker) {
	picker = numberpicker;
    }

    public void run() {
	picker.getChildAt(0).clearAnimation();
	picker.getChildAt(2).clearAnimation();
	picker.changing = false;
    }

}
