/*
 * Small working replacement for the channel SDK's time helper (outside code).
 */
package com.ijunhai.sdk.common.util;

public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The current Unix time in seconds.
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
