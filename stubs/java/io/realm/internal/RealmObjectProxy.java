package io.realm.internal;

/**
 * Stand-in for the interface Realm's generated proxies implement. Callers name its one method
 * both by its readable name and by the shortened name c().
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();

    default void c() {
        realm$injectObjectContext();
    }
}
