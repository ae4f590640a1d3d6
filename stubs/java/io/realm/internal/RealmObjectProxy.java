package io.realm.internal;

/**
 * Stand-in for the interface Realm's generated proxies implement.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
