/*
 * Detects shaking from the first three sensor values. When the count of strong readings reaches 3,
 * it flips the stored sidebarLast setting, notifies sidebarHandler and vibrates. The magnitude and
 * a smoothed change are kept in fields of the ActivityMain passed in, so they persist between
 * events. Counting happens only while ActivityMain.shakeEnabled is true.
 */
package com.quarovex.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

class ShakeListener implements SensorEventListener {

    final ActivityMain activity;

    ShakeListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        float x = e.values[0];
        float y = e.values[1];
        float z = e.values[2];
        activity.lastAcceleration = activity.currentAcceleration;
        activity.currentAcceleration = (float) Math.sqrt((x * x) + (y * y)
                + (z * z));
        float delta = activity.currentAcceleration - activity.lastAcceleration;
        // smoothed change of the acceleration magnitude
        activity.acceleration = (activity.acceleration * 0.9F) + delta;
        // The smoothing above still runs while shaking is disabled, so its values stay current.
        if (!ActivityMain.shakeEnabled) {
            return;
        }
        // The threshold falls as sensitivity rises: sensitivity 100 gives (120 - 100) / 10 = 2.0,
        // and sensitivity 0 gives 12.0.
        if (activity.acceleration > ((120D - ActivityMain.sensorSensitivity) / 10D)) {
            activity.shakeCount++;
            // Only a shake seen while shakeHandler is null schedules shakeResetRunnable one second
            // later.
            if (activity.shakeHandler == null) {
                activity.shakeHandler = new Handler();
                activity.shakeHandler.postDelayed(activity.shakeResetRunnable, 1000);
            }
            // the third shake toggles the stored state
            if (activity.shakeCount == 3) {
                ActivityMain.sidebarLast = !ActivityMain.sidebarLast;

                // apply writes the preference to disk asynchronously.
                activity.getSharedPreferences(
                        Constants.getPreferencesName(),
                        Context.MODE_MULTI_PROCESS)
                        .edit()
                        .putBoolean(Constants.sidebarLastKey,
                                ActivityMain.sidebarLast)
                        .apply();
                if (ActivityMain.sidebarHandler != null) {
                    Message m = new Message();
                    m.obj = new Integer[]{20};
                    ActivityMain.sidebarHandler.sendMessage(m);
                }
                // Any failure while vibrating, including a null service, is printed and ignored.
                try {
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(ActivityMain.playerService.getVisTabIndex());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }
}
