package com.dalvenex.android;

import android.app.Application;

import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.MeinDealRealmMigration;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up, before any screen or service starts, what the rest of the app takes for granted: the
 * article and category database, Realm for the signed-in user, the block list, FirebaseApp and
 * the Facebook SDK.
 */
public class App extends Application {

    /**
     * Realm's schema version. MeinDealRealmMigration upgrades 1 to 2 (User.score) and 2 to 3
     * (Article.authorID); a new step there needs this raised with it.
     */
    private static final long REALM_SCHEMA_VERSION = 3;

    @Override
    public void onCreate() {
        super.onCreate();

        Database.init(this);

        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new MeinDealRealmMigration())
                .build();
        Realm.setDefaultConfiguration(config);

        // init throws when called twice. A device runs onCreate once per process, but a test
        // runner creates an Application per test in the same process, so only the first one
        // initialises.
        try {
            BlockedProfileHelper.Companion.getInstance();
        } catch (IllegalStateException notInitialised) {
            BlockedProfileHelper.Companion.init(this);
        }

        // In place of FirebaseInitProvider, which the libraries' manifests would register. Later
        // calls return the app the first one made.
        FirebaseApp.initializeApp(this);

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }
}
