// Stand-in for the Sentry Android client com.joshdholtz.sentry (not served by the registry): only the members this app calls.
package com.joshdholtz.sentry;

import android.util.Log;

import java.util.ArrayDeque;

public class Sentry {

    private static final String TAG = "Sentry";
    private static final int MAX_BREADCRUMBS = 100;

    //the last breadcrumbs for the next report: time in ms, category, message
    private static final ArrayDeque<String[]> sBreadcrumbs = new ArrayDeque<>();

    public static synchronized void addBreadcrumb(String category, String message) {
        if (sBreadcrumbs.size() == MAX_BREADCRUMBS) {
            sBreadcrumbs.removeFirst();
        }
        sBreadcrumbs.addLast(new String[]{String.valueOf(System.currentTimeMillis()), category, message});
        Log.i(TAG, category + ": " + message);
    }
}
