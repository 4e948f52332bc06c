/*
 * Clears the side children's animations, then scrolls the picker to offset cellHeight*(position-1)
 * with PickerFadeTask to follow. E.g. position 5 with 40 px cells gives an offset of 160.
 */
package com.quarovex.app;

class PickerScrollTask implements Runnable {

    final NumberPicker picker;
    final int position;

    PickerScrollTask(NumberPicker numberpicker, int i) {
	picker = numberpicker;
	position = i;
    }

    public void run() {
	picker.getChildAt(0).clearAnimation();
	picker.getChildAt(2).clearAnimation();
	picker.scrollToPositionDelayed(picker.cellHeight * (position - 1), new PickerFadeTask(this));
    }

}
