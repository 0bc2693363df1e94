// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. The view of the store that a RealmMigration gets.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
