// Stand-in for the Flurry SDK's event recorder: it keeps each event (name and parameters) in memory and sends nothing.
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ie
{
    private static final ie instance = new ie();

    public final List<String> names = new ArrayList<String>();
    public final List<Map<String, String>> parameters = new ArrayList<Map<String, String>>();

    public static ie a()
    {
        return instance;
    }

    /** Records an event; size is the number of the SDK's own parameters among them. */
    public synchronized void a(String name, Map<String, String> params, int size)
    {
        // Kept in memory and never sent; the size argument is ignored.
        names.add(name);
        parameters.add(params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
    }
}
