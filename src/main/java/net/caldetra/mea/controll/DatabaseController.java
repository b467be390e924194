package net.caldetra.mea.controll;

import android.content.Context;

import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;

public class DatabaseController {

    //read from background threads (Format)
    private static volatile DaoSession mDaoSession;

    //open the app database and create a new session
    public static void initialize(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "mea-db");
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }
}
