// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. One stored class's schema; fields added by a migration are only recorded, since stored
// objects are plain Java instances whose fields their class fixes.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, Class<?>> addedFields = new LinkedHashMap<>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        addedFields.put(fieldName, fieldType);
        return this;
    }
}
