// Stand-in for the Flurry analytics SDK (its service is not available here): it keeps the events it is given and sends nothing.
package com.flurry.android;

import com.flurry.sdk.ie;

import java.util.Map;

public final class FlurryAgent
{
    /** The log tag. */
    static final String a = "FlurryAgent";

    public static void logEvent(String eventId, Map<String, String> parameters)
    {
        // The event is kept, never sent.
        ie.a().a(eventId, parameters, 0);
    }
}
