/*
 * Forwards every broadcast it receives to one listener, so the component that registers it keeps
 * the handling code and can swap or clear it with setListener.
 */
package com.as.quarovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the UI-update and command broadcasts (Constants.getUpdateAction(), addressed to Constants.getCommandAction()) to its listener.
 */
public class CommandBroadcastReceiver extends BroadcastReceiver
{
    public interface CommandListener
    {
        void onCommand(Context context, Intent intent);
    }

    private CommandListener listener;

    public void setListener(CommandListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // With no listener set, or after setListener(null), broadcasts are dropped silently.
        if (listener != null)
            listener.onCommand(context, intent);
    }
}
