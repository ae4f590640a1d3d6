/*
 * Declares accessors only, with no code behind them; the id, valid flag, level and order are boxed
 * Integer, so they may be null, and the other fields are Strings.
 */
package io.realm;

/**
 * Stand-in for the per-model interface that Realm's annotation processor generates for
 * Department: one realmGet$/realmSet$ pair for each stored field.
 */
public interface DepartmentRealmProxyInterface {
    String realmGet$depAddTime();
    Integer realmGet$depAutoId();
    String realmGet$depCnName();
    String realmGet$depCode();
    String realmGet$depComGuid();
    String realmGet$depDepCGuid();
    String realmGet$depEnName();
    String realmGet$depGuid();
    String realmGet$depHeaderEmpCnName();
    String realmGet$depHeaderEmpGuid();
    Integer realmGet$depIsValid();
    String realmGet$depLeadershipEmpCnName();
    String realmGet$depLeadershipEmpGuid();
    Integer realmGet$depLevel();
    Integer realmGet$depOrder();
    String realmGet$depParentGuid();
    String realmGet$depProjectGuid();
    String realmGet$depType();
    String realmGet$depTypeGuid();
    void realmSet$depAddTime(String depAddTime);
    void realmSet$depAutoId(Integer depAutoId);
    void realmSet$depCnName(String depCnName);
    void realmSet$depCode(String depCode);
    void realmSet$depComGuid(String depComGuid);
    void realmSet$depDepCGuid(String depDepCGuid);
    void realmSet$depEnName(String depEnName);
    void realmSet$depGuid(String depGuid);
    void realmSet$depHeaderEmpCnName(String depHeaderEmpCnName);
    void realmSet$depHeaderEmpGuid(String depHeaderEmpGuid);
    void realmSet$depIsValid(Integer depIsValid);
    void realmSet$depLeadershipEmpCnName(String depLeadershipEmpCnName);
    void realmSet$depLeadershipEmpGuid(String depLeadershipEmpGuid);
    void realmSet$depLevel(Integer depLevel);
    void realmSet$depOrder(Integer depOrder);
    void realmSet$depParentGuid(String depParentGuid);
    void realmSet$depProjectGuid(String depProjectGuid);
    void realmSet$depType(String depType);
    void realmSet$depTypeGuid(String depTypeGuid);
}
