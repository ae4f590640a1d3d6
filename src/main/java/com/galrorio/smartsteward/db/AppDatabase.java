/*
 * Hands out one shared Room database file, galrorio.db, creating it on the first getDatabase call
 * and returning the same instance afterwards. The five abstract DAO methods are implemented in
 * AppDatabase_Impl.
 */
package com.galrorio.smartsteward.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.galrorio.smartsteward.dao.GroupInfoDao;
import com.galrorio.smartsteward.dao.InspectionRecordDao;
import com.galrorio.smartsteward.dao.InspectionTaskPointDao;
import com.galrorio.smartsteward.dao.PatrolDataDao;
import com.galrorio.smartsteward.dao.UserDao;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public static AppDatabase getDatabase(Context context) {
        // Built from the application context, so the cached instance does not keep any Activity
        // alive; contexts passed on later calls are ignored.
        if (null == instance) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "galrorio.db").allowMainThreadQueries().build();
        }

        return instance;
    }

    public abstract UserDao userDao();

    public abstract PatrolDataDao patrolDao();

    public abstract GroupInfoDao groupInfoDao();

    public abstract InspectionRecordDao inspectionRecordDao();

    public abstract InspectionTaskPointDao inspectionTaskPointDao();
}
