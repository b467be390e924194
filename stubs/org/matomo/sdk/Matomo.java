// Stand-in for the Matomo Android tracker SDK (not served by the registry): only the members this app calls.
package org.matomo.sdk;

import android.content.Context;

public class Matomo {

    private static Matomo sInstance;

    private final Context mContext;

    private Matomo(Context context) {
        mContext = context;
    }

    //one per process, holds the application context
    public static synchronized Matomo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Matomo(context.getApplicationContext());
        }
        return sInstance;
    }
}
