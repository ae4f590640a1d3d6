/*
 * Caches tb_task_sts rows in SQLite. insertAll replaces the whole table with a new list, and
 * findByStpGuid reads back the rows of one stsStpGuid through fromCursor. Writes use one compiled
 * INSERT, rebound for each bean, inside a single transaction that also holds the delete, so a
 * failed insert rolls back the whole replacement. The database field is refreshed from
 * TlDatabaseManager before each use.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.TaskStsBean;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * tb_task_sts   tb_task_sts  表数据
 */
public class TaskStsDao extends BaseDao {
    private TlDatabaseManager dbHelper;
    private SQLiteDatabase database;

    public TaskStsDao(Context context) {
        super(context);
        dbHelper = TlDatabaseManager.getInstance(context);
    }

    /**
     * Static so other code can map a cursor row without a DAO instance. Columns are found by name,
     * so the query must include each of them, and the cursor must already be on a row.
     */
    public static TaskStsBean fromCursor(Cursor cursor) {
        TaskStsBean data = new TaskStsBean();
        data.setStsAutoId(cursor.getInt(cursor.getColumnIndex("stsAutoId")));
        data.setStsGuid(cursor.getString(cursor.getColumnIndex("stsGuid")));
        data.setStsName(cursor.getString(cursor.getColumnIndex("stsName")));
        data.setStsStpGuid(cursor.getString(cursor.getColumnIndex("stsStpGuid")));
        data.setStsStpName(cursor.getString(cursor.getColumnIndex("stsStpName")));
        data.setStsIsDel(cursor.getInt(cursor.getColumnIndex("stsIsDel")));
        data.setStsProjectGuid(cursor.getString(cursor.getColumnIndex("stsProjectGuid")));
        data.setStsUnit(cursor.getString(cursor.getColumnIndex("stsUnit")));
        data.setStsType(cursor.getInt(cursor.getColumnIndex("stsType")));
        data.setStsMaxValue(cursor.getString(cursor.getColumnIndex("stsMaxValue")));
        data.setStsStandValue(cursor.getString(cursor.getColumnIndex("stsStandValue")));
        data.setStsMinValue(cursor.getString(cursor.getColumnIndex("stsMinValue")));
        data.setStsTypeValue(cursor.getString(cursor.getColumnIndex("stsTypeValue")));
        data.setStsAddTime(cursor.getString(cursor.getColumnIndex("stsAddTime")));
        data.setStsSteGuid(cursor.getString(cursor.getColumnIndex("stsSteGuid")));
        return data;
    }

    /**
     * Uses the manager's shared handle, so inside insertAll it joins that transaction.
     */
    public int deleteAll() {
        database = dbHelper.getDatabase();
        return database.delete("tb_task_sts", null, null);
    }

    /**
     * Replaces all rows of the table with the given list.
     */
    public long insertAll(List<TaskStsBean> taskStsBeanList) {
        // 0 when a non-empty list is written. -1 for a null or empty list, or when inserting
        // fails.
        long s = 0;
        // A null or empty list also skips the delete, so the table keeps its old rows.
        if (taskStsBeanList != null && taskStsBeanList.size() > 0) {
            if (database == null || !database.isOpen()) {
                database = dbHelper.getDatabase();
            }
            String sql = "INSERT INTO tb_task_sts(stsAutoId, stsGuid, stsName, stsStpGuid, stsStpName, stsIsDel, stsProjectGuid, stsUnit, stsType,stsMaxValue, stsStandValue, stsMinValue, stsTypeValue, stsAddTime, stsSteGuid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // Compiled once and rebound for each bean, then closed in finally whether or not the
            // batch succeeded.
            SQLiteStatement stmt = database.compileStatement(sql);
            try {
                // The delete runs inside the transaction. A failing insert rolls back the delete
                // too and keeps the existing rows.
                database = dbHelper.getDatabase();
                database.beginTransaction();
                deleteAll();
                for (TaskStsBean taskSts : taskStsBeanList) {
                    // bindString cannot take null, so each missing value is replaced before
                    // binding: integers by 0 and most strings by an empty string.
                    stmt.bindLong(1, taskSts.getStsAutoId() == null ? 0 : taskSts.getStsAutoId());
                    stmt.bindString(2, taskSts.getStsGuid() == null ? "" : taskSts.getStsGuid());
                    stmt.bindString(3, taskSts.getStsName() == null ? "" : taskSts.getStsName());
                    stmt.bindString(4, taskSts.getStsStpGuid() == null ? "" : taskSts.getStsStpGuid());
                    stmt.bindString(5, taskSts.getStsStpName() == null ? "" : taskSts.getStsStpName());
                    stmt.bindLong(6, taskSts.getStsIsDel() == null ? 0 : taskSts.getStsIsDel());
                    stmt.bindString(7, taskSts.getStsProjectGuid() == null ? "" : taskSts.getStsProjectGuid());
                    stmt.bindString(8, taskSts.getStsUnit() == null ? "" : taskSts.getStsUnit());
                    stmt.bindLong(9, taskSts.getStsType() == null ? 0 : taskSts.getStsType());
                    // Missing max, standard and min values are stored as the strings 100, 50 and
                    // 20. A bean with all three null therefore reads back with those values rather
                    // than empty ones.
                    stmt.bindString(10, taskSts.getStsMaxValue() == null ? "100" : taskSts.getStsMaxValue());
                    stmt.bindString(11, taskSts.getStsStandValue()== null ? "50" : taskSts.getStsStandValue());
                    stmt.bindString(12, taskSts.getStsMinValue()== null ? "20" : taskSts.getStsMinValue());
                    stmt.bindString(13, taskSts.getStsTypeValue() == null ? "" : taskSts.getStsTypeValue());
                    stmt.bindString(14, taskSts.getStsAddTime()== null ? "" : taskSts.getStsAddTime());
                    stmt.bindString(15, taskSts.getStsSteGuid()== null ? "" : taskSts.getStsSteGuid());
                    stmt.executeInsert();
                }
                // Marks the transaction for commit. Only when the loop finishes without throwing
                // does endTransaction keep both the delete and the inserts.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                s = -1;
            } finally {
                // Ending the transaction commits it when it was marked successful and rolls it
                // back otherwise. This step is skipped if the handle has been closed.
                if (database.isOpen())
                    database.endTransaction();
                if (stmt != null)
                    stmt.close();
            }
        } else
            s = -1;
        return s;
    }

    /**
     * Returns an empty list, never null, when no row has this stsStpGuid.
     */
    public List<TaskStsBean> findByStpGuid(String StpGuid){
        List<TaskStsBean> tbs = new ArrayList<TaskStsBean>();
        database = dbHelper.getDatabase();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT t.* FROM tb_task_sts t where t.stsStpGuid = ?");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(StpGuid)});
        if(cursor != null && cursor.getCount() > 0){
            while(cursor.moveToNext()) {
                tbs.add(TaskStsDao.fromCursor(cursor));
            }
        }
        cursor.close();
        return tbs;
    }

}
