/*
 * Posts a RetryMessageRunnable on a Handler of the receiving thread when a broadcast arrives. The
 * work therefore runs after onReceive has returned. The handler is also passed to the runnable.
 */
package com.quarovex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * On user present (screen unlocked) posts RetryMessageRunnable, which sends message 21 to
 * ActivityMain.runtimeHandler.
 */
public class UserPresentBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Handler handler = new Handler();
        handler.post(new RetryMessageRunnable(this, handler));
    }
}
