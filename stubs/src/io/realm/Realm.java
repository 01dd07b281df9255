// Stand-in for Realm (realm-java 3.x API): objects kept in memory for the life of the process, no file.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    /** Each app files folder holds its own default database, so a new one starts empty. */
    public static void init(Context context) {
        RealmStore.open(context == null ? null : context.getFilesDir());
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, null);
    }

    /** Writes go straight to the stored objects; there is no file to lock. */
    public void beginTransaction() {
    }

    /** Makes live results pick up changes made through setters on stored objects. */
    public void commitTransaction() {
        synchronized (RealmStore.LOCK) {
            RealmStore.version++;
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return RealmStore.store(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(RealmStore.store(object, false));
        }
        return managed;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return RealmStore.store(object, true);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return RealmStore.detach(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(RealmStore.detach(object));
        }
        return copies;
    }

    /** The store outlives every instance, so closing releases nothing. */
    @Override
    public void close() {
    }
}
