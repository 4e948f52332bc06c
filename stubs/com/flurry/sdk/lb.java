// Stand-in for the Flurry SDK's logger: it keeps the messages in memory.
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.List;

public final class lb
{
    public static final List<String> messages = new ArrayList<String>();

    public static synchronized void b(String tag, String message)
    {
        messages.add(tag + ": " + message);
    }
}
