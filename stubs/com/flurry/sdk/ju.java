// Stand-in for the Flurry SDK's store SKU-details lookup types (the callback and the details it hands on).
package com.flurry.sdk;

public final class ju
{
    /** Receives the result of a SKU-details lookup; details is null when it failed. */
    public static abstract class a
    {
        public abstract void a(int resultCode, c details);
    }

    /** SKU details: a type, b price in micros, c currency code, d title. */
    public static final class c
    {
        public String a;
        public long b;
        public String c;
        public String d;
    }
}
