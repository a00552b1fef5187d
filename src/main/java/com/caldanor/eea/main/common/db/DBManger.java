package com.caldanor.eea.main.common.db;

import android.content.Context;

/**
 * Opens the search-history database (its own file, apart from the notice database) and keeps the
 * one DaoSession every caller shares.
 */
public class DBManger {

    private static final String DB_NAME = "eea_search_history.db";
    private static DaoSession daoSession;

    private DBManger() {
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null || !daoSession.getDatabase().isOpen()) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
