// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. A schema migration step; the in-memory store never holds an older schema, so nothing here
// runs one on its own.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
