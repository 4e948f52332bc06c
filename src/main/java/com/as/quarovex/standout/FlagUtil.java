/*
 * Tests that every bit of flag is set in value, e.g. 6 with 2 passes and 6 with 3 fails.
 */
package com.as.quarovex.standout;

public class FlagUtil {
    public static boolean isFlagSet(int value, int flag) {
        return (value & flag) == flag;
    }
}
