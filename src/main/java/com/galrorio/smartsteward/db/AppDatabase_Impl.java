/*
 * Implements AppDatabase on top of Room's runtime for five tables, each with only TEXT columns and
 * a one-column primary key. createOpenHelper gives Room a delegate that drops, creates and checks
 * those tables. It wraps that delegate in a RoomOpenHelper together with the identity string and
 * registers it as the callback of the SQLite helper built by the configuration's factory. The five
 * DAO getters each build their implementation once, on first use, and cache it in a volatile
 * field. clearAllTables empties the same five tables in one transaction, and
 * createInvalidationTracker watches them.
 */
package com.galrorio.smartsteward.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.galrorio.smartsteward.dao.GroupInfoDao;
import com.galrorio.smartsteward.dao.GroupInfoDaoImpl;
import com.galrorio.smartsteward.dao.InspectionRecordDao;
import com.galrorio.smartsteward.dao.InspectionRecordDaoImpl;
import com.galrorio.smartsteward.dao.InspectionTaskPointDao;
import com.galrorio.smartsteward.dao.InspectionTaskPointDaoImpl;
import com.galrorio.smartsteward.dao.PatrolDataDao;
import com.galrorio.smartsteward.dao.PatrolDataDaoImpl;
import com.galrorio.smartsteward.dao.UserDao;
import com.galrorio.smartsteward.dao.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase{
    /**
     * Each DAO field starts null and is set at most once, inside its getter's synchronized block.
     * volatile makes a value written there visible to the unlocked first read in the getter.
     */
    private volatile UserDao userDao;

    private volatile PatrolDataDao patrolDao;

    private volatile GroupInfoDao groupInfoDao;

    private volatile InspectionRecordDao inspectionRecordDao;

    private volatile InspectionTaskPointDao inspectionTaskPointDao;

    /**
     * Builds the open helper Room uses for this database. The anonymous delegate below holds the
     * schema steps, and the 5 given to its constructor is the schema version number.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The identity string passed as the last argument here is the same one written into
        // room_master_table in createAllTables below. Keep the two identical whenever the schema changes.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            // Drops only the five data tables, and IF EXISTS makes each statement a no-op for a
            // missing table. room_master_table survives, and the INSERT OR REPLACE in
            // createAllTables overwrites its row rather than failing on it.
            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `UserData`");
                database.execSQL("DROP TABLE IF EXISTS `PatrolData`");
                database.execSQL("DROP TABLE IF EXISTS `GroupInfo`");
                database.execSQL("DROP TABLE IF EXISTS `InspectionRecord`");
                database.execSQL("DROP TABLE IF EXISTS `InspectionTaskPoint`");
            }

            // Creates the five tables and the identity row. IF NOT EXISTS leaves an existing table
            // as it is rather than rebuilding it. Its shape is then only compared in validateMigration.
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // Every column is declared without NOT NULL, which is why validateMigration passes
                // false as the third argument for each column.
                database.execSQL("CREATE TABLE IF NOT EXISTS `UserData` (`empAutoId` TEXT, `empCnName` TEXT, `empDepCnName` TEXT, `empMobile` TEXT, `empGuid` TEXT, `empSex` TEXT, `empImageHead` TEXT, `letters` TEXT, `message` TEXT, PRIMARY KEY(`empAutoId`))");
                // PatrolData is keyed by its time text, so two rows with the same non-null time
                // value cannot both be stored.
                database.execSQL("CREATE TABLE IF NOT EXISTS `PatrolData` (`code` TEXT, `area` TEXT, `load` TEXT, `site` TEXT, `time` TEXT, PRIMARY KEY(`time`))");
                // GroupInfo is keyed by tcgGruopId, not by tcgAutoId or tcgGuid, so the key
                // constraint applies only to tcgGruopId.
                database.execSQL("CREATE TABLE IF NOT EXISTS `GroupInfo` (`tcgGruopId` TEXT, `tcgGroupName` TEXT, `tcgAutoId` TEXT, `tcgGuid` TEXT, `tcgEmpAutoId` TEXT, `tcgEmpGuid` TEXT, `tcgFlag` TEXT, `tcgGrade` TEXT, `tcgAddTime` TEXT, `portraitUri` TEXT, PRIMARY KEY(`tcgGruopId`))");
                // qrtStrTime and qrtEndTime are TEXT, so comparisons on them in SQL compare
                // strings, not times.
                database.execSQL("CREATE TABLE IF NOT EXISTS `InspectionRecord` (`qrRecordGuid` TEXT, `qrRecordTaskGuid` TEXT, `qrRecordTaskName` TEXT, `qrRecordStatus` TEXT, `qRouteTaskGuid` TEXT, `qrdbQtaskQrlGuid` TEXT, `qrtStrTime` TEXT, `qrtEndTime` TEXT, PRIMARY KEY(`qrRecordGuid`))");
                // InspectionTaskPoint carries qrRecordGuid as an ordinary column, the same name
                // that is the key of InspectionRecord. No foreign key links the two, so the
                // database does not check that the value exists there.
                database.execSQL("CREATE TABLE IF NOT EXISTS `InspectionTaskPoint` (`qRouteTaskGuid` TEXT, `qRouteTaskGuidName` TEXT, `qRoutePtyGuid` TEXT, `qRoutePtyName` TEXT, `qRouteSort` TEXT, `qptyType` TEXT, `qrRecordGuid` TEXT, PRIMARY KEY(`qRouteTaskGuid`))");
                // room_master_table is created alongside the data tables because the identity row
                // below needs it, and dropAllTables never removes it.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id with INSERT OR REPLACE keeps room_master_table to a single identity
                // row, replaced each time this runs.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"edae942136bb9d0720011beba1dbd85b\")");
            }

            // Stores the opened database in mDatabase, then runs internalInitInvalidationTracker, then calls
            // onOpen on every entry of mCallbacks in list order. When mCallbacks is null nothing further is called. The size is
            // read once, before the loop starts.
            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            // Calls onCreate on every entry of mCallbacks in list order, and does nothing when it is null.
            @Override
            protected void onCreate(SupportSQLiteDatabase database) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            // Compares each table as found on disk with the shape declared in createAllTables. Each column map
            // must repeat its CREATE statement exactly: the same names, type TEXT, and 1 as the
            // last argument only for the PRIMARY KEY column. Any difference throws
            // IllegalStateException showing both shapes, and the exception propagates out of this
            // method. Tables are checked in the order UserData, PatrolData, GroupInfo,
            // InspectionRecord, InspectionTaskPoint, so only the first mismatch is reported.
            @Override
            protected void validateMigration(SupportSQLiteDatabase database) {
                // The initial capacity 9 matches the nine columns of UserData. Each table below is
                // sized the same way, at 5, 10, 8 and 7.
                final HashMap<String, TableInfo.Column> _columnsUserData = new HashMap<String, TableInfo.Column>(9);
                _columnsUserData.put("empAutoId", new TableInfo.Column("empAutoId", "TEXT", false, 1));
                _columnsUserData.put("empCnName", new TableInfo.Column("empCnName", "TEXT", false, 0));
                _columnsUserData.put("empDepCnName", new TableInfo.Column("empDepCnName", "TEXT", false, 0));
                _columnsUserData.put("empMobile", new TableInfo.Column("empMobile", "TEXT", false, 0));
                _columnsUserData.put("empGuid", new TableInfo.Column("empGuid", "TEXT", false, 0));
                _columnsUserData.put("empSex", new TableInfo.Column("empSex", "TEXT", false, 0));
                _columnsUserData.put("empImageHead", new TableInfo.Column("empImageHead", "TEXT", false, 0));
                _columnsUserData.put("letters", new TableInfo.Column("letters", "TEXT", false, 0));
                _columnsUserData.put("message", new TableInfo.Column("message", "TEXT", false, 0));
                // An empty set, because no CREATE statement declares a foreign key; each table
                // below does the same.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserData = new HashSet<TableInfo.ForeignKey>(0);
                final TableInfo _infoUserData = new TableInfo("UserData", _columnsUserData, _foreignKeysUserData);
                // TableInfo.read takes the shape the table really has in the opened database, and
                // equals then compares it with the expected shape built above.
                final TableInfo _existingUserData = TableInfo.read(database, "UserData");
                if (! _infoUserData.equals(_existingUserData)) {
                    throw new IllegalStateException("Migration didn't properly handle UserData(com.galrorio.smartsteward.data.UserData).\n"
                            + " Expected:\n" + _infoUserData + "\n"
                            + " Found:\n" + _existingUserData);
                }
                // PatrolData's key is its last column, so here the 1 sits on time rather than on
                // the first entry.
                final HashMap<String, TableInfo.Column> _columnsPatrolData = new HashMap<String, TableInfo.Column>(5);
                _columnsPatrolData.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                _columnsPatrolData.put("area", new TableInfo.Column("area", "TEXT", false, 0));
                _columnsPatrolData.put("load", new TableInfo.Column("load", "TEXT", false, 0));
                _columnsPatrolData.put("site", new TableInfo.Column("site", "TEXT", false, 0));
                _columnsPatrolData.put("time", new TableInfo.Column("time", "TEXT", false, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPatrolData = new HashSet<TableInfo.ForeignKey>(0);
                final TableInfo _infoPatrolData = new TableInfo("PatrolData", _columnsPatrolData, _foreignKeysPatrolData);
                final TableInfo _existingPatrolData = TableInfo.read(database, "PatrolData");
                if (! _infoPatrolData.equals(_existingPatrolData)) {
                    throw new IllegalStateException("Migration didn't properly handle PatrolData(com.galrorio.smartsteward.data.PatrolData).\n"
                            + " Expected:\n" + _infoPatrolData + "\n"
                            + " Found:\n" + _existingPatrolData);
                }
                // GroupInfo's key column keeps the spelling tcgGruopId used in its CREATE
                // statement; spelling it differently here would fail the comparison.
                final HashMap<String, TableInfo.Column> _columnsGroupInfo = new HashMap<String, TableInfo.Column>(10);
                _columnsGroupInfo.put("tcgGruopId", new TableInfo.Column("tcgGruopId", "TEXT", false, 1));
                _columnsGroupInfo.put("tcgGroupName", new TableInfo.Column("tcgGroupName", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgAutoId", new TableInfo.Column("tcgAutoId", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgGuid", new TableInfo.Column("tcgGuid", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgEmpAutoId", new TableInfo.Column("tcgEmpAutoId", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgEmpGuid", new TableInfo.Column("tcgEmpGuid", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgFlag", new TableInfo.Column("tcgFlag", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgGrade", new TableInfo.Column("tcgGrade", "TEXT", false, 0));
                _columnsGroupInfo.put("tcgAddTime", new TableInfo.Column("tcgAddTime", "TEXT", false, 0));
                _columnsGroupInfo.put("portraitUri", new TableInfo.Column("portraitUri", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupInfo = new HashSet<TableInfo.ForeignKey>(0);
                final TableInfo _infoGroupInfo = new TableInfo("GroupInfo", _columnsGroupInfo, _foreignKeysGroupInfo);
                final TableInfo _existingGroupInfo = TableInfo.read(database, "GroupInfo");
                if (! _infoGroupInfo.equals(_existingGroupInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle GroupInfo(com.galrorio.smartsteward.data.GroupInfo).\n"
                            + " Expected:\n" + _infoGroupInfo + "\n"
                            + " Found:\n" + _existingGroupInfo);
                }
                // InspectionRecord's key is qrRecordGuid, marked 1, and the other seven columns
                // are marked 0.
                final HashMap<String, TableInfo.Column> _columnsInspectionRecord = new HashMap<String, TableInfo.Column>(8);
                _columnsInspectionRecord.put("qrRecordGuid", new TableInfo.Column("qrRecordGuid", "TEXT", false, 1));
                _columnsInspectionRecord.put("qrRecordTaskGuid", new TableInfo.Column("qrRecordTaskGuid", "TEXT", false, 0));
                _columnsInspectionRecord.put("qrRecordTaskName", new TableInfo.Column("qrRecordTaskName", "TEXT", false, 0));
                _columnsInspectionRecord.put("qrRecordStatus", new TableInfo.Column("qrRecordStatus", "TEXT", false, 0));
                _columnsInspectionRecord.put("qRouteTaskGuid", new TableInfo.Column("qRouteTaskGuid", "TEXT", false, 0));
                _columnsInspectionRecord.put("qrdbQtaskQrlGuid", new TableInfo.Column("qrdbQtaskQrlGuid", "TEXT", false, 0));
                _columnsInspectionRecord.put("qrtStrTime", new TableInfo.Column("qrtStrTime", "TEXT", false, 0));
                _columnsInspectionRecord.put("qrtEndTime", new TableInfo.Column("qrtEndTime", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInspectionRecord = new HashSet<TableInfo.ForeignKey>(0);
                final TableInfo _infoInspectionRecord = new TableInfo("InspectionRecord", _columnsInspectionRecord, _foreignKeysInspectionRecord);
                final TableInfo _existingInspectionRecord = TableInfo.read(database, "InspectionRecord");
                if (! _infoInspectionRecord.equals(_existingInspectionRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle InspectionRecord(com.galrorio.smartsteward.data.InspectionRecord).\n"
                            + " Expected:\n" + _infoInspectionRecord + "\n"
                            + " Found:\n" + _existingInspectionRecord);
                }
                // qrRecordGuid is 0 here because in this table the key is qRouteTaskGuid.
                final HashMap<String, TableInfo.Column> _columnsInspectionTaskPoint = new HashMap<String, TableInfo.Column>(7);
                _columnsInspectionTaskPoint.put("qRouteTaskGuid", new TableInfo.Column("qRouteTaskGuid", "TEXT", false, 1));
                _columnsInspectionTaskPoint.put("qRouteTaskGuidName", new TableInfo.Column("qRouteTaskGuidName", "TEXT", false, 0));
                _columnsInspectionTaskPoint.put("qRoutePtyGuid", new TableInfo.Column("qRoutePtyGuid", "TEXT", false, 0));
                _columnsInspectionTaskPoint.put("qRoutePtyName", new TableInfo.Column("qRoutePtyName", "TEXT", false, 0));
                _columnsInspectionTaskPoint.put("qRouteSort", new TableInfo.Column("qRouteSort", "TEXT", false, 0));
                _columnsInspectionTaskPoint.put("qptyType", new TableInfo.Column("qptyType", "TEXT", false, 0));
                _columnsInspectionTaskPoint.put("qrRecordGuid", new TableInfo.Column("qrRecordGuid", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInspectionTaskPoint = new HashSet<TableInfo.ForeignKey>(0);
                final TableInfo _infoInspectionTaskPoint = new TableInfo("InspectionTaskPoint", _columnsInspectionTaskPoint, _foreignKeysInspectionTaskPoint);
                final TableInfo _existingInspectionTaskPoint = TableInfo.read(database, "InspectionTaskPoint");
                if (! _infoInspectionTaskPoint.equals(_existingInspectionTaskPoint)) {
                    throw new IllegalStateException("Migration didn't properly handle InspectionTaskPoint(com.galrorio.smartsteward.data.InspectionTaskPoint).\n"
                            + " Expected:\n" + _infoInspectionTaskPoint + "\n"
                            + " Found:\n" + _existingInspectionTaskPoint);
                }
            }
        }, "edae942136bb9d0720011beba1dbd85b");
        // The helper from the configuration's factory opens the file named in configuration.
        // Because openHelper is registered as its callback, its create and open events reach the
        // delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        // configuration.sqliteOpenHelperFactory decides which SQLite helper implementation is
        // used; this method only supplies the configuration.
        final SupportSQLiteOpenHelper _sqliteOpenHelper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);

        return _sqliteOpenHelper;
    }

    /**
     * Deletes every row from the five tables but keeps the tables themselves and
     * room_master_table. super.assertNotMainThread() runs before any database access.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // The writable database is fetched before the transaction starts, and the transaction
        // calls below go through RoomDatabase rather than through _db.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // beginTransaction is inside the try and endTransaction is in finally. If any DELETE
        // throws, the transaction still ends without setTransactionSuccessful having run, and none
        // of the deletions commit.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `UserData`");
            _db.execSQL("DELETE FROM `PatrolData`");
            _db.execSQL("DELETE FROM `GroupInfo`");
            _db.execSQL("DELETE FROM `InspectionRecord`");
            _db.execSQL("DELETE FROM `InspectionTaskPoint`");
            // Marked successful only after all five DELETE statements return; endTransaction then
            // commits them together.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the same five tables that createAllTables creates. A table added to the schema but left out here
        // is not handed to the tracker.
        return new InvalidationTracker(this, "UserData", "PatrolData", "GroupInfo", "InspectionRecord", "InspectionTaskPoint");
    }

    /**
     * Double-checked locking. Once the field is set, the unlocked read returns the cached DAO
     * without locking, and the second check under the lock stops two threads that both saw null
     * from each building one. For example, threads A and B both read null; A enters the lock and
     * creates the UserDaoImpl, then B enters, finds the field set and returns the same object.
     */
    @Override
    public UserDao userDao() {
        if (userDao != null) {
            return userDao;
        } else {
            synchronized(this) {
                if(userDao == null) {
                    userDao = new UserDaoImpl(this);
                }
                return userDao;
            }
        }
    }

    /**
     * Same double-checked pattern as userDao, building a PatrolDataDaoImpl that is given this
     * database.
     */
    @Override
    public PatrolDataDao patrolDao() {
        if (patrolDao != null) {
            return patrolDao;
        } else {
            synchronized(this) {
                if(patrolDao == null) {
                    patrolDao = new PatrolDataDaoImpl(this);
                }
                return patrolDao;
            }
        }
    }

    /**
     * Same pattern: the GroupInfoDaoImpl is built once and shared by all callers of this database
     * instance.
     */
    @Override
    public GroupInfoDao groupInfoDao() {
        if (groupInfoDao != null) {
            return groupInfoDao;
        } else {
            synchronized(this) {
                if(groupInfoDao == null) {
                    groupInfoDao = new GroupInfoDaoImpl(this);
                }
                return groupInfoDao;
            }
        }
    }

    /**
     * Same pattern for InspectionRecordDaoImpl. The lock is the database object itself, shared
     * with the other getters, so first calls to different getters also wait on each other.
     */
    @Override
    public InspectionRecordDao inspectionRecordDao() {
        if (inspectionRecordDao != null) {
            return inspectionRecordDao;
        } else {
            synchronized(this) {
                if(inspectionRecordDao == null) {
                    inspectionRecordDao = new InspectionRecordDaoImpl(this);
                }
                return inspectionRecordDao;
            }
        }
    }

    /**
     * Same pattern for InspectionTaskPointDaoImpl, the last of the five DAOs.
     */
    @Override
    public InspectionTaskPointDao inspectionTaskPointDao() {
        if (inspectionTaskPointDao != null) {
            return inspectionTaskPointDao;
        } else {
            synchronized(this) {
                if(inspectionTaskPointDao == null) {
                    inspectionTaskPointDao = new InspectionTaskPointDaoImpl(this);
                }
                return inspectionTaskPointDao;
            }
        }
    }
}
