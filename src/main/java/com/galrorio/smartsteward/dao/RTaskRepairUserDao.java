/*
 * Stores and reads repair-user rows of R_Task_Repair_User in SQLite through the shared
 * TlDatabaseManager. insertAll writes a list of RTaskRepairUser beans one row at a time, and
 * queryByTskdGuid loads the rows for one tru_Tskd_Guid, mapping each through readRepairUser. Each
 * method takes a database from the manager and returns it with closeDatabase before returning; the
 * handle is also kept in the public database field.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.bean.RTaskRepairUser;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.LinkedList;
import java.util.List;

public class RTaskRepairUserDao extends BaseDao {

    private TlDatabaseManager dbHelper;
    /**
     * Overwritten by every insertAll and queryByTskdGuid call, so it holds the handle from the
     * most recent one.
     */
    public SQLiteDatabase database = null;

    public RTaskRepairUserDao(Context context) {
        super(context);
        dbHelper = TlDatabaseManager.getInstance(context);
    }

    /**
     * Maps the cursor's current row to a bean by column name without moving the cursor; every tru_
     * column read here must be in the result set.
     */
    private RTaskRepairUser readRepairUser(Cursor cursor) {
        RTaskRepairUser repairUser = new RTaskRepairUser();
        repairUser.setTruAuto(cursor.getInt(cursor.getColumnIndex("tru_Auto")));
        repairUser.setTruGuid(cursor.getString(cursor.getColumnIndex("tru_Guid")));
        repairUser.setTruTskGuid(cursor.getString(cursor.getColumnIndex("tru_Tsk_Guid")));
        repairUser.setTruTskdGuid(cursor.getString(cursor.getColumnIndex("tru_Tskd_Guid")));
        repairUser.setTruEmpCnName(cursor.getString(cursor.getColumnIndex("tru_Emp_CnName")));
        repairUser.setTruEmpGuid(cursor.getString(cursor.getColumnIndex("tru_Emp_Guid")));
        repairUser.setTruTskRate(cursor.getInt(cursor.getColumnIndex("tru_Tsk_Rate")));
        repairUser.setTruTskType(cursor.getString(cursor.getColumnIndex("tru_Tsk_Type")));
        repairUser.setTruAddTime(cursor.getString(cursor.getColumnIndex("tru_AddTime")));
        repairUser.setTruRemark(cursor.getString(cursor.getColumnIndex("tru_Remark")));
        return repairUser;
    }

    public long insertAll(List<RTaskRepairUser> taskRepairUsers) {
        // Returns the row id from the last insert attempt: -1 for a null list, 0 for an empty
        // list, and -1 when the final row's insert fails even if earlier rows were stored.
        long id = 0;
        if (taskRepairUsers == null) {
            id = -1;
        } else {
            database = dbHelper.getDatabase();
            for (RTaskRepairUser repairUser : taskRepairUsers) {
                ContentValues iniValues = new ContentValues();
                iniValues.put("tru_Auto", repairUser.getTruAuto());
                iniValues.put("tru_Guid", repairUser.getTruGuid());
                iniValues.put("tru_Tsk_Guid", repairUser.getTruTskGuid());
                iniValues.put("tru_Tskd_Guid", repairUser.getTruTskdGuid());
                iniValues.put("tru_Emp_CnName", repairUser.getTruEmpCnName());
                iniValues.put("tru_Emp_Guid", repairUser.getTruEmpGuid());
                iniValues.put("tru_Tsk_Rate", repairUser.getTruTskRate());
                iniValues.put("tru_Tsk_Type", repairUser.getTruTskType());
                iniValues.put("tru_AddTime", repairUser.getTruAddTime());
                iniValues.put("tru_Remark", repairUser.getTruRemark());

                // A row that fails or throws is skipped and the rest are still inserted; there is
                // no transaction, so stored rows stay stored.
                try {
                    id = database.insert("R_Task_Repair_User", null, iniValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbHelper.closeDatabase(database);
        }
        return id;
    }

    public List<RTaskRepairUser> queryByTskdGuid(String taskdGuid) {
        database = dbHelper.getDatabase();
        // The guid is bound as a parameter; with no ORDER BY, rows come back in whatever order
        // SQLite yields.
        Cursor cursor = database.rawQuery("select * from R_Task_Repair_User where tru_Tskd_Guid = ?", new String[]{taskdGuid});
        // Stays null when no rows match, so callers get null rather than an empty list and must
        // check for it.
        List<RTaskRepairUser> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            list = new LinkedList<>();
            while (cursor.moveToNext()) {
                RTaskRepairUser repairUser = readRepairUser(cursor);
                list.add(repairUser);
            }
        }
        cursor.close();
        dbHelper.closeDatabase(database);

        return list;
    }
}
