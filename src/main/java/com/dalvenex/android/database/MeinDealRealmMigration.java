/*
 * Upgrades the Realm schema step by step. From version 1 it adds an int score field to User, and
 * from version 2 a String authorID field to Article, each only if that class exists.
 */
package com.dalvenex.android.database;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MeinDealRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        if (oldVersion == 1) {

            Log.i("MeinDeal", "Migration to v2");

            RealmSchema schema = realm.getSchema();

            RealmObjectSchema userSchema = schema.get("User");
            if(userSchema != null) {
                userSchema.addField("score", int.class);
                // Raising oldVersion lets a version 1 database go on to the version 2 step in the
                // same call. If User is missing, the version stays 1 and that step does not run.
                oldVersion++;
            }

        }

        if (oldVersion == 2) {

            Log.i("MeinDeal", "Migration to v3");

            RealmSchema schema = realm.getSchema();

            RealmObjectSchema articleSchema = schema.get("Article");
            if(articleSchema != null) {
                articleSchema.addField("authorID", String.class);
            }

        }
    }
}
