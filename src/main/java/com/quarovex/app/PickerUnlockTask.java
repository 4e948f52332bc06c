/*
 * Runnable that only clears the picker's changing flag and leaves animations alone.
 */
package com.quarovex.app;

class PickerUnlockTask implements Runnable {

    final NumberPicker picker;

    PickerUnlockTask(NumberPicker numberpicker) {
	picker = numberpicker;
    }

    public void run() {
	picker.changing = false;
    }
}
