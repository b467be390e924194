/*
 * Thin wrappers over android.util.Log: e and w pass the caller's tag, while ex logs a throwable's
 * message and stack trace under the fixed tag mea.
 */
package net.caldetra.mea.util;

//app log, tagged like android.util.Log
public class Log {

    private static final String TAG = "mea";

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void ex(Throwable e) {
        android.util.Log.e(TAG, e.getMessage(), e);
    }
}
