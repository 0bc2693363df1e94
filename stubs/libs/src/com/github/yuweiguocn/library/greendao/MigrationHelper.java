// Stand-in for MigrationHelper of the greenDAO upgrade helper (com.github.yuweiguocn), which the
// registry does not serve. Written from the app's call only: a greenDAO schema migration that
// keeps the rows of the given tables.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    /**
     * Copies each DAO's table aside, drops and recreates all tables through the listener, then
     * copies back every column the old and the new table share. A new NOT NULL column without a
     * default gets 0, '' or an empty blob (by the property's type), and a NULL in such a column
     * gets the same, so every row fits the new schema. Tables that did not exist are just created.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = config.tablename + TEMP_SUFFIX;
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            if (!tableExists(db, config.tablename)) continue;
            db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM " + quote(config.tablename));
            saved.add(config);
        }

        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (DaoConfig config : saved) {
            String temp = config.tablename + TEMP_SUFFIX;
            Map<String, Boolean> oldColumns = columns(db, temp);
            Map<String, Boolean> newColumns = columns(db, config.tablename);
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (Property property : config.properties) {
                String column = property.columnName;
                if (!newColumns.containsKey(column)) continue;
                boolean required = newColumns.get(column);
                String value;
                if (oldColumns.containsKey(column)) {
                    value = required ? "COALESCE(" + quote(column) + ", " + filler(property) + ")" : quote(column);
                } else if (required) {
                    value = filler(property);
                } else {
                    continue;
                }
                if (into.length() > 0) {
                    into.append(", ");
                    select.append(", ");
                }
                into.append(quote(column));
                select.append(value);
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + quote(config.tablename) + " (" + into + ") SELECT " + select
                        + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst();
        }
    }

    /** Column name to "needs a value" (NOT NULL, no default, not the primary key). */
    private static Map<String, Boolean> columns(Database db, String table) {
        Map<String, Boolean> result = new HashMap<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int name = c.getColumnIndex("name");
            int notNull = c.getColumnIndex("notnull");
            int dflt = c.getColumnIndex("dflt_value");
            int pk = c.getColumnIndex("pk");
            while (c.moveToNext()) {
                result.put(c.getString(name), c.getInt(notNull) == 1 && c.isNull(dflt) && c.getInt(pk) == 0);
            }
        }
        return result;
    }

    private static String filler(Property property) {
        if (property.type == String.class) return "''";
        if (property.type == byte[].class) return "X''";
        return "0";
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
