/*
 * Runs one tick against WidgetNotificationManager's shared state. It acts only while progressTicks
 * is positive and the static prepareToExit flag is clear; otherwise it does nothing.
 */
package com.as.quarovex.widgets;

/**
 * Advances the progress display once per second. When playback is paused, the ticker cancels
 * itself instead of ticking. A progressTicks value of 0 makes the tick do nothing.
 */
class NotificationProgressTicker implements Runnable {

    final WidgetNotificationManager owner;

    NotificationProgressTicker(WidgetNotificationManager wnm) {
        owner = wnm;
    }

    @Override
    public void run(){
        try {
            int ticks = owner.progressTicks;
            if(owner.progressTicks > 0 &&ticks == owner.progressTicks && !WidgetNotificationManager.prepareToExit)	{
                if(!owner.paused){
                    owner.tickProgress();
                }
                else{
                    owner.cancelProgressTimer();
                }
            }
        } catch (Exception e) {
            // Any exception from the tick or the cancel is printed and swallowed, so it never
            // reaches the thread running this runnable.
            e.printStackTrace();
        }
    }
}
