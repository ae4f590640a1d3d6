package io.realm;

/**
 * Stand-in for Realm's base class of stored models (Department, Property). The models keep
 * their own fields; nothing more is needed here.
 */
public abstract class RealmObject {
}
