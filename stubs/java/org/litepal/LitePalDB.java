package org.litepal;

/**
 * Stand-in for LitePal 1.x's LitePalDB: names one database file that LitePal.use switches to.
 */
public class LitePalDB {

    private final String dbName;

    private LitePalDB(String dbName) {
        this.dbName = dbName;
    }

    /** A database like the default one, under another name. */
    public static LitePalDB fromDefault(String dbName) {
        return new LitePalDB(dbName);
    }

    String getDbName() {
        return dbName;
    }
}
