/*
 * Keeps the tb_task_stsi table in SQLite. insertAll swaps the whole table for a new list in one
 * transaction, and findByStsGuid returns the rows linked to one stsiStsGuid, each built by
 * fromCursor. It follows the same delete-then-insert pattern as TaskStsDao.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.TaskStsiBean;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * tb_task_stsi   tb_task_stsi  表数据
 */
public class TaskStsiDao extends BaseDao {
    private TlDatabaseManager dbHelper;
    private SQLiteDatabase database;

    public TaskStsiDao(Context context) {
        super(context);
        dbHelper = TlDatabaseManager.getInstance(context);
    }

    /**
     * Maps the current cursor row by column name. The cursor must already be positioned on a row
     * that holds all six columns.
     */
    public static TaskStsiBean fromCursor(Cursor cursor) {
        TaskStsiBean data = new TaskStsiBean();
        data.setStsiAutoId(cursor.getInt(cursor.getColumnIndex("stsiAutoId")));
        data.setStsiGuid(cursor.getString(cursor.getColumnIndex("stsiGuid")));
        data.setStsiStsGuid(cursor.getString(cursor.getColumnIndex("stsiStsGuid")));
        data.setStsiTitle(cursor.getString(cursor.getColumnIndex("stsiTitle")));
        data.setStsiState(cursor.getString(cursor.getColumnIndex("stsiState")));
        data.setStsiAddTime(cursor.getString(cursor.getColumnIndex("stsiAddTime")));
        return data;
    }

    /**
     * Returns the number of rows removed, or 0 for an empty table.
     */
    public int deleteAll() {
        database = dbHelper.getDatabase();
        return database.delete("tb_task_stsi", null, null);
    }

    /**
     * Replaces all rows of the table with the given list.
     */
    public long insertAll(List<TaskStsiBean> users) {
        // 0 when a non-empty list is written. -1 for a null or empty list, or when inserting
        // fails.
        long s = 0;
        // A null or empty list leaves the table untouched and returns -1.
        if (users != null && users.size() > 0) {
            database = dbHelper.getDatabase();
            String sql = "INSERT INTO tb_task_stsi(stsiAutoId, stsiGuid, stsiStsGuid, stsiTitle, stsiState, stsiAddTime) VALUES(?,?,?,?,?,?)";
            SQLiteStatement stmt = database.compileStatement(sql);
            try {
                // The delete runs inside the transaction. A failing insert rolls back the delete
                // too and keeps the existing rows.
                database.beginTransaction();
                deleteAll();
                for (TaskStsiBean spot : users) {
                    // Null values are replaced before binding because bindString rejects null: the
                    // id by 0 and text fields by an empty string.
                    stmt.bindLong(1, spot.getStsiAutoId() == null ? 0 : spot.getStsiAutoId());
                    stmt.bindString(2, spot.getStsiGuid() == null ? "" : spot.getStsiGuid());
                    stmt.bindString(3, spot.getStsiStsGuid() == null ? "" : spot.getStsiStsGuid());
                    stmt.bindString(4, spot.getStsiTitle() == null ? "" : spot.getStsiTitle());
                    // A missing state is stored as the string 1, so it reads back as 1 rather than
                    // empty.
                    stmt.bindString(5, spot.getStsiState() == null ? "1" : spot.getStsiState());
                    stmt.bindString(6, spot.getStsiAddTime() == null ? "" : spot.getStsiAddTime());
                    stmt.executeInsert();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Printed, and the failure is reported as -1.
                e.printStackTrace();
                s = -1;
            } finally {
                // Commits if setTransactionSuccessful was reached and rolls back otherwise. This
                // step is skipped on a closed handle.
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
     * Returns an empty list when no row links to stsGuid.
     */
    public List<TaskStsiBean> findByStsGuid(String stsGuid){
        List<TaskStsiBean> tbs = new ArrayList<TaskStsiBean>();
        database = dbHelper.getDatabase();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT t.* FROM tb_task_stsi t where t.stsiStsGuid = ?");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(stsGuid)});
        if(cursor != null && cursor.getCount() > 0){
            while(cursor.moveToNext()) {
                tbs.add(TaskStsiDao.fromCursor(cursor));
            }
        }
        cursor.close();
        return tbs;
    }


}
