/*
 * Keeps the application context in a static field for code that has no context of its own, and
 * opens the process's database as soon as the application is created.
 */
package net.caldetra.mea;

import android.app.Application;
import android.content.Context;

import net.caldetra.mea.controll.DatabaseController;

public class Main extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //open the database of this process
        DatabaseController.initialize(mContext);
    }

    public static Context getContext() {
        return mContext;
    }
}
