/*
 * Receives broadcasts for the main activity and hands each intent to an IntentProcessingTask on
 * the shared thread-pool executor, so onReceive returns at once while the parsing runs off the
 * main thread.
 */
package com.quarovex.app;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

class ActivityMainReceiver extends BroadcastReceiver {
    final ActivityMain activity;

    ActivityMainReceiver(ActivityMain activitymain) {
        activity = activitymain;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onReceive(Context context, Intent intent) {
        new IntentProcessingTask(this, intent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }
}
