package com.dalvenex.android.database;

import android.content.Context;

import com.dalvenex.android.database.core.DbOpenHelper;

/**
 * Holds the greenDAO session of the app's article and category database. App.onCreate opens it
 * through init before any screen runs; the DAO getters throw NullPointerException until then.
 * Not to be confused with org.greenrobot.greendao.database.Database, which wraps the SQLite handle.
 */
public class Database {

    /** The database file in the app's databases folder. */
    private static final String DATABASE_NAME = "app.db";

    private static DaoSession daoSession;

    /**
     * Opens (creating or migrating through DbOpenHelper) the database and starts one session,
     * whose identity scope hands out the same entity instance for the same row. Each call opens a
     * fresh session in place of the previous one.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbOpenHelper helper = new DbOpenHelper(appContext, DATABASE_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static ArticleDao getArticleDao() {
        return daoSession.getArticleDao();
    }

    public static CategoryDao getCategoryDao() {
        return daoSession.getCategoryDao();
    }

    private Database() {
        // Only static access.
    }
}
