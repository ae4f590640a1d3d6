/*
 * Of the thirteen fields, the id, level, valid flag and order are primitive int, so they can never
 * be null; the other nine are Strings.
 */
package io.realm;

/**
 * Stand-in for the per-model interface that Realm's annotation processor generates for
 * Property: one realmGet$/realmSet$ pair for each stored field.
 */
public interface PropertyRealmProxyInterface {
    int realmGet$ptyAutoId();
    void realmSet$ptyAutoId(int i);
    String realmGet$ptyGuid();
    void realmSet$ptyGuid(String s);
    String realmGet$ptyParentGuid();
    void realmSet$ptyParentGuid(String s);
    String realmGet$ptyCode();
    void realmSet$ptyCode(String s);
    String realmGet$ptyName();
    void realmSet$ptyName(String s);
    String realmGet$ptyDir();
    void realmSet$ptyDir(String s);
    String realmGet$ptyAddTime();
    void realmSet$ptyAddTime(String s);
    String realmGet$ptyType();
    void realmSet$ptyType(String s);
    String realmGet$ptyComGuid();
    void realmSet$ptyComGuid(String s);
    int realmGet$ptyLevel();
    void realmSet$ptyLevel(int i);
    int realmGet$ptyIsValid();
    void realmSet$ptyIsValid(int i);
    int realmGet$ptyOrder();
    void realmSet$ptyOrder(int i);
    String realmGet$ptyModTime();
    void realmSet$ptyModTime(String s);
}
