/*
 * Repeats BaseWidget.updateProgress once a second on the widget's handler, stopping once the
 * handler is cleared.
 */
package com.as.quarovex.widgets;

class ProgressTicker implements Runnable {

    final BaseWidget widget;

    ProgressTicker(BaseWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        widget.updateProgress(widget.context);
        if (widget.handler != null) {
            widget.handler.postDelayed(this, 1000);
        }
    }

}
