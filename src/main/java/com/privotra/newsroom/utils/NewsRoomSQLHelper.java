/*
 * Opens the newsroom-db database lazily and keeps one DaoSession for it, which the entity helpers
 * share through the static getter. The getter is synchronized, so concurrent first calls build
 * only one session.
 */
package com.privotra.newsroom.utils;

import android.content.Context;

import com.privotra.newsroom.greendao.dbmodel.DaoMaster;
import com.privotra.newsroom.greendao.dbmodel.DaoSession;
import com.privotra.support.ZApplication;

/**
 * Opens the news room's cache database once per application and hands out its DAO session.
 */
public class NewsRoomSQLHelper {

    public static final String DATABASE_NAME = "newsroom-db";

    private static DaoSession daoSession;
    private static Context sessionContext;

    public static synchronized DaoSession getDaoSession() {
        Context context = ZApplication.getAppContext();
        // Rebuilds the session when none exists yet or when ZApplication returns a different
        // context from the one it was built with; the old database is closed first so that its
        // connection is not left open.
        if (daoSession == null || sessionContext != context) {
            if (daoSession != null)
                daoSession.getDatabase().close();
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            sessionContext = context;
        }
        return daoSession;
    }
}
