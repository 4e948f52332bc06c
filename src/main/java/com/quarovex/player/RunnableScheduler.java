/*
 * Runs runnables at absolute wall-clock times. Short waits use a main-looper handler kept alive by
 * a timed wake lock. Waits over 65 seconds use exact AlarmManager broadcasts, which AlarmReceiver
 * turns back into runnables. Both paths share this object's collections with AlarmReceiver and
 * ScheduledRunnable, and cancel undoes either path.
 */
package com.quarovex.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;

public class RunnableScheduler {
  public static String TAG = "aw";

  /**
   * Created on the first getInstance call with that call's context; contexts passed in later calls
   * are ignored.
   */
  static RunnableScheduler instance;

  /**
   * Runnables posted to the handler that have not run or been cancelled yet; ScheduledRunnable
   * runs its task only while the task is still listed here.
   */
  ArrayList handlerTasks = new ArrayList();
  /**
   * Index to runnable. Fired or cancelled entries become null and stay in the map until
   * AlarmReceiver finds none left and replaces the maps.
   */
  HashMap alarmRunnables = new HashMap();
  /**
   * Index to the target wall-clock time, which AlarmReceiver uses to detect early firing.
   */
  HashMap alarmTimes = new HashMap();
  /**
   * Runnable to its PendingIntent, kept so cancel can hand the same intent back to the
   * AlarmManager.
   */
  HashMap alarmIntents = new HashMap();
  private Handler handler = new Handler(Looper.getMainLooper());
  BroadcastReceiver alarmReceiver = null;
  AlarmManager alarmManager = null;

  Context context;

  public RunnableScheduler(Context context) {
    this.context = context;
  }

  public static RunnableScheduler getInstance(Context context) {
    if (instance == null) {
      instance = new RunnableScheduler(context);
    }
    return instance;
  }

  /**
   * Checks the handler list first, then the alarm map; a runnable in neither is ignored.
   */
  public void cancel(Runnable runnable) {
    if (handlerTasks.contains(runnable)) {
      // The runnable doubles as the token passed to postAtTime, which lets this call remove its
      // pending wrapper.
      handler.removeCallbacksAndMessages(runnable);
      handlerTasks.remove(runnable);
    } else if (alarmRunnables.containsValue(runnable)) {
      // alarmManager is set by the time this branch is reached, because an entry enters
      // alarmRunnables only in the call that also obtains the manager.
      alarmManager.cancel((PendingIntent) alarmIntents.get(runnable));
      alarmIntents.remove(runnable);

      int runnableIdx = -1;
      for (Object idx : alarmRunnables.keySet()) {
        int tempIdx = (Integer) idx;
        if (alarmRunnables.get(tempIdx) == runnable) {
          runnableIdx = tempIdx;
          break;
        }
      }
      if (runnableIdx >= 0) {
        alarmRunnables.put(runnableIdx, null);
        alarmTimes.put(runnableIdx, null);
        String message = "Removing alarm manager scheduled runnable at idx " +
                runnableIdx;
      }
    }
  }

  /**
   * millis is an absolute time from System.currentTimeMillis, not a delay.
   */
  public void schedule(Runnable runnable, long millis) {
    scheduleRunnable(runnable, millis, false);
  }

  public void scheduleRunnable(Runnable runnable, long millis,
          boolean checkLast) {
    long currentTime = System.currentTimeMillis();
    long dT = millis - currentTime;
    // Runs the runnable at once if its time has already passed.

    String message1 = "Echoing scheduled runnable " + millis + "-" +
            currentTime + "=" + dT;

    // This runs synchronously on the caller's thread, before any receiver or handler exists for
    // it.
    if (dT <= 0) {
      runnable.run();
      String message = "Running scheduled runnable on init. dT = " + dT;
      return;
    }

    // With the 5.1 fix the alarm fires three minutes early;
    // the receiver then schedules the remaining time again.
    if (checkLast) {
      dT -= 180000L;
    }

    // Example: for a plain schedule, a 120000 ms wait uses an alarm and a 60000 ms wait uses the
    // handler. With checkLast, a 200000 ms wait drops to 20000, so it takes the handler path.
    if (dT > 65000L) {
      // Longer delays go through the AlarmManager.
      IntentFilter filter;
      // One receiver serves all alarms, so its fix51 flag comes from the call that registered it.
      if (alarmReceiver == null) {
        alarmReceiver = new AlarmReceiver(this, checkLast);
        filter = new IntentFilter("com.mobinen.quarovex.TIMER_ALARM");
        context.registerReceiver(alarmReceiver, filter);
      }
      // Nulled entries still count toward size, so with {0: null, 1: r} the new index is 2 and
      // does not clash with live entries.
      int newIdx = alarmRunnables.size();
      Intent intent = new Intent("com.mobinen.quarovex.TIMER_ALARM");
      alarmRunnables.put(newIdx, runnable);
      alarmTimes.put(newIdx, millis);
      String message0 = "Scheduled written " + millis + " at idx " + newIdx;

      int runnableIdx = -1;
      for (Object idx : alarmRunnables.keySet()) {
        int tempIdx = (Integer) idx;
        if (alarmRunnables.get(tempIdx) == runnable) {
          runnableIdx = tempIdx;
          break;
        }
      }
      if (runnableIdx >= 0) {
        intent.putExtra("com.mobinen.quarovex.TIMER_ALARM.RUNNABLE", runnableIdx);
        // The index is both the intent extra and the request code, so each alarm gets its own
        // PendingIntent rather than updating another alarm's intent.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, runnableIdx,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmIntents.put(runnable, pIntent);

        if (alarmManager == null) {
          alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // From API 19 onward plain set may be delivered late, so setExact is used there. Elapsed
        // realtime makes the alarm immune to later wall-clock changes.
        if (Build.VERSION.SDK_INT >= 19) {
          alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                  SystemClock.elapsedRealtime() +
                          dT, pIntent);
        } else {
          alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                  SystemClock.elapsedRealtime() + dT, pIntent);
        }
        String message = "Adding alarm manager scheduled runnable. dT = " + dT +
                " fix51 = " + checkLast;
      }
    } else {
      if (checkLast) {
        // Undoes the subtraction above, so the handler waits for the full requested time.
        dT += 180000L;
      }

      final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

      final PowerManager.WakeLock wakeLock =
              powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
              PowerManager.ON_AFTER_RELEASE, "");

      // uptimeMillis stops during deep sleep, so the wake lock lasts the whole wait plus 5 s to
      // let the handler fire on time.
      wakeLock.acquire(dT + 5000L);
      handler.postAtTime(new ScheduledRunnable(this,
              runnable), runnable, SystemClock.uptimeMillis() + dT);
      handlerTasks.add(runnable);
      String message = "Adding handler scheduled runnable " + runnable +
              ". dT = " + dT;
    }
  }
}
