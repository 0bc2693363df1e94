// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. A query over the stored objects of one class; conditions compare fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Throws IllegalArgumentException when the class has no such field. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /** The first matching stored instance, in insertion order, or null. */
    public E findFirst() {
        realm.checkOpen();
        for (E object : Realm.stored(clazz)) if (matches(object)) return object;
        return null;
    }

    /** The matching stored instances at the time of the call. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> result = new ArrayList<>();
        for (E object : Realm.stored(clazz)) if (matches(object)) result.add(object);
        return new RealmResults<>(realm, result);
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.value(fields.get(i), object), values.get(i))) return false;
        }
        return true;
    }
}
