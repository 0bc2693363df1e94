// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. The objects a query found, as a read-only list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes these objects from the store (inside a transaction) and empties this list; true if there were any. */
    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        if (items.isEmpty()) return false;
        for (E object : items) Realm.remove(object);
        items.clear();
        return true;
    }
}
