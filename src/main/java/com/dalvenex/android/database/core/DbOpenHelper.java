/*
 * Opens the greenDAO database through the generated DaoMaster helper. When the schema version
 * changes, it hands the article and category tables to MigrationHelper, whose callbacks create and
 * drop tables with DaoMaster's own schema code.
 */
package com.dalvenex.android.database.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.dalvenex.android.database.ArticleDao;
import com.dalvenex.android.database.CategoryDao;
import com.dalvenex.android.database.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // Name and factory go straight to the generated parent; a null factory selects SQLite's
        // default cursor factory.
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The parent's upgrade step runs first, so the migration starts from whatever state that
        // step leaves.
        super.onUpgrade(db, oldVersion, newVersion);
        // Migrates the article and category tables, recreating all tables through DaoMaster
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener(){
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // The ifNotExists flag comes from MigrationHelper unchanged.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db,ifExists);
            }
        }, ArticleDao.class, CategoryDao.class);
    }
}
