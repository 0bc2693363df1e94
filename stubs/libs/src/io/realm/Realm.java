// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. Written from the app's calls only: keeps what the app writes in memory, for the process's
// lifetime, shared by every instance.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One handle on the shared in-memory store. Objects are stored as the very instances passed in,
 * so findFirst returns them and setter calls change what is stored. Write transactions are
 * serialised across threads by one lock; a transaction begun on a thread that is already in one
 * throws IllegalStateException, as in Realm. Writes outside a transaction, and any use after
 * close, throw IllegalStateException. Closing drops the instance's open transactions.
 */
public class Realm implements Closeable {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private int transactions;
    private boolean closed;

    private Realm() {
    }

    /** Nothing to set up: the store lives in memory. */
    public static void init(Context context) {
    }

    /** The configuration for later instances; the store keeps no schema that would need it. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        checkOpen();
        if (WRITE_LOCK.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
        WRITE_LOCK.lock();
        transactions++;
    }

    public void commitTransaction() {
        checkOpen();
        if (transactions == 0) throw new IllegalStateException("Not in a transaction");
        transactions--;
        WRITE_LOCK.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores the object, replacing a stored one of its class with the same @PrimaryKey value. */
    public void insertOrUpdate(RealmObject object) {
        checkWrite();
        Field key = primaryKey(object.getClass());
        synchronized (STORE) {
            List<RealmObject> list = STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            for (int i = 0; i < list.size(); i++) {
                RealmObject stored = list.get(i);
                if (stored == object || (key != null && Objects.equals(value(key, stored), value(key, object)))) {
                    list.set(i, object);
                    return;
                }
            }
            list.add(object);
        }
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        for (; transactions > 0; transactions--) {
            if (WRITE_LOCK.isHeldByCurrentThread()) WRITE_LOCK.unlock();
        }
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    void checkWrite() {
        checkOpen();
        if (transactions == 0) throw new IllegalStateException("Changing the Realm is only allowed in a transaction");
    }

    /** A snapshot of the stored objects of exactly this class. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> stored(Class<E> clazz) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(clazz);
            return list == null ? new ArrayList<>() : new ArrayList<>((List<E>) list);
        }
    }

    static void remove(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(object.getClass());
            if (list != null) list.removeIf(o -> o == object);
        }
    }

    static Class<?> storedClass(String simpleName) {
        synchronized (STORE) {
            for (Class<?> c : STORE.keySet()) if (c.getSimpleName().equals(simpleName)) return c;
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }
}
