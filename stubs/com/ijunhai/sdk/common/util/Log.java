/*
 * Small working replacement for the channel SDK's log helper (outside code): the one call the
 * project makes, written to android.util.Log.
 */
package com.ijunhai.sdk.common.util;

public final class Log {

    private static final String TAG = "JHSDK";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
