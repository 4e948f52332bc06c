/*
 * Runs the runnables that RunnableScheduler hands to the AlarmManager. Each broadcast carries an
 * index into the scheduler's shared maps. The entry at that index is cleared, then the runnable
 * either runs or, when fix51 is set and the alarm fired more than a second early, is scheduled
 * again for its stored time. When no live entry is left, the receiver resets both maps and
 * unregisters itself, so the next long delay registers a new receiver.
 */
package com.quarovex.player;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;

class AlarmReceiver extends android.support.v4.content.WakefulBroadcastReceiver {
  final RunnableScheduler owner;
  final boolean fix51Initial;
  /**
   * Fixed at construction from the checkLast argument of the scheduleRunnable call that created
   * this receiver, and applied to every alarm the receiver handles.
   */
  boolean fix51;

  AlarmReceiver(RunnableScheduler owner, boolean fix51) {
    super();
    this.owner = owner;
    this.fix51Initial = fix51;
    this.fix51 = fix51Initial;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // -1 is never a key, because indices start at 0, so a broadcast without the extra finds no
    // runnable and does nothing.
    int runnableIdx = intent.getIntExtra(
            "com.mobinen.quarovex.TIMER_ALARM.RUNNABLE",
            -1);

    Runnable runnable = null;
    if (owner.alarmRunnables.containsKey(runnableIdx)) {
      runnable = (Runnable) owner.alarmRunnables.get(runnableIdx);
    }

    if (runnable != null) {
      long millis = (Long) owner.alarmTimes.get(runnableIdx);

      final PowerManager powerManager = (PowerManager) context.getSystemService(
              Context.POWER_SERVICE);

      // short timed wake lock for the work below
      final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
              PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");

      wakeLock.acquire(5000L);

      // Entries are set to null rather than removed, so the map's size keeps growing and the
      // indices handed out later stay unique.
      owner.alarmRunnables.put(runnableIdx, null);
      owner.alarmTimes.put(runnableIdx, null);

      boolean noRunnables = true;
      for (Object htask : owner.alarmRunnables.values()) {
        if ((Runnable) htask != null) {
          noRunnables = false;
          break;
        }
      }

      if (noRunnables) {
        owner.alarmRunnables = new HashMap();
        owner.alarmTimes = new HashMap();
        if (owner.alarmReceiver != null) {
          try {
            owner.context.unregisterReceiver(owner.alarmReceiver);
          } catch (RuntimeException e) {
          }
        }
        owner.alarmReceiver = null;
      }
      owner.alarmIntents.remove(runnable);
      String message = "Running alarm manager scheduled fix51 = " +
              fix51 +
              " time difference = " + (millis - System.currentTimeMillis());

      // Example: the alarm fires with 180000 ms still to go. scheduleRunnable subtracts 180000 and
      // gets 0, which is not above 65000, so it adds the 180000 back and posts to the handler for
      // the full wait.
      if (fix51 && System.currentTimeMillis() < (millis - 1000L)) {
        String message1 = "Running alarm manager scheduled again to fix 5.1 at " +
                System.currentTimeMillis();

        owner.scheduleRunnable(runnable, millis, true);
      } else {
        String message2 =
                "Running alarm manager scheduled runnable at " +
                        System.currentTimeMillis();

        runnable.run();
      }
    }
  }
}
