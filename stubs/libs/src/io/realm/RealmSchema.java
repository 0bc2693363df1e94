// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. The classes the store holds, by simple class name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    RealmSchema() {
    }

    /** The schema of a stored class with this simple name, or null when none is stored. */
    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = schemas.get(className);
        if (schema == null && Realm.storedClass(className) != null) {
            schema = new RealmObjectSchema();
            schemas.put(className, schema);
        }
        return schema;
    }
}
