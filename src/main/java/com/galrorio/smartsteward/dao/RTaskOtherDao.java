/*
 * Reads and writes R_Task_Other rows in SQLite through the shared TlDatabaseManager. Every method
 * takes a database from the manager with getDatabase and returns it with closeDatabase once its
 * work is done. readTaskOther turns the cursor's current row into an RTaskOther by column name,
 * and queryUploadRepairs reuses it on a join with R_Task, pairing each row's RTask (read by
 * TaskDao2.cursorToTask) with its RTaskOther in an UploadRepairBean. insertAll and
 * queryUploadRepairs store their handle in the public database field, so it holds whichever handle
 * the last such call obtained.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.bean.RTaskOther;
import com.galrorio.smartsteward.bean.UploadRepairBean;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class RTaskOtherDao extends BaseDao {

    private TlDatabaseManager dbHelper;
    /**
     * Kept so queryUploadRepairs can build the other DAOs with the same Context.
     */
    Context context2 = null;
    public SQLiteDatabase database = null;

    public RTaskOtherDao(Context context) {
        super(context);
        context2 = context;
        dbHelper = TlDatabaseManager.getInstance(context);
    }

    /**
     * Reads only the current row and does not move the cursor; the result set must contain every
     * column named here.
     */
    private RTaskOther readTaskOther(Cursor cursor) {
        RTaskOther taskOther = new RTaskOther();
        taskOther.setTskoAutoId(cursor.getInt(cursor.getColumnIndex("TSKO_AutoId")));
        taskOther.setTskoGuid(cursor.getString(cursor.getColumnIndex("TSKO_Guid")));
        taskOther.setTskoTskGuid(cursor.getString(cursor.getColumnIndex("TSKO_Tsk_Guid")));
        taskOther.setTskoTskdGuid(cursor.getString(cursor.getColumnIndex("TSKO_Tskd_Guid")));
        taskOther.setTskoSatisfaction(cursor.getInt(cursor.getColumnIndex("TSKO_Satisfaction")));
        taskOther.setTskoComments(cursor.getString(cursor.getColumnIndex("TSKO_Comments")));
        taskOther.setTskoLabourFee(cursor.getString(cursor.getColumnIndex("TSKO_Labour_Fee")));
        taskOther.setTskoWorkTime(cursor.getString(cursor.getColumnIndex("TSKO_Work_Time")));
        taskOther.setTskoMaterialFee(cursor.getString(cursor.getColumnIndex("TSKO_Material_fee")));
        taskOther.setTskoDesc(cursor.getString(cursor.getColumnIndex("TSKO_Desc")));
        taskOther.setTskoRemark(cursor.getString(cursor.getColumnIndex("TSKO_REMARK")));
        taskOther.setTskoAddTime(cursor.getString(cursor.getColumnIndex("TSKO_AddTime")));
        taskOther.setTskoState(cursor.getInt(cursor.getColumnIndex("TSKO_State")));
        taskOther.setTskoIsTimeout(cursor.getInt(cursor.getColumnIndex("TSKO_Is_Timeout")));
        taskOther.setTskoComplete(cursor.getInt(cursor.getColumnIndex("TSKO_Complete")));
        return taskOther;
    }

    /**
     * 批量插入R_Task_Other表记录
     *
     * @param taskOthers
     * @return
     */
    public long insertAll(List<RTaskOther> taskOthers) {
        // Result is the row id from the last insert attempt: -1 for a null list, 0 for an empty
        // one. For three rows where the third insert fails, SQLiteDatabase.insert yields -1, so -1
        // is returned even though two rows were stored; if instead the second throws and the third
        // succeeds, the third row's id is returned.
        long id = 0;
        if (taskOthers == null) {
            id = -1;
        } else {
            database = dbHelper.getDatabase();
            for (RTaskOther taskOther : taskOthers) {
                ContentValues iniValues = new ContentValues();
                iniValues.put("TSKO_AutoId", taskOther.getTskoAutoId());
                iniValues.put("TSKO_Guid", taskOther.getTskoGuid());
                iniValues.put("TSKO_Tsk_Guid", taskOther.getTskoTskGuid());
                iniValues.put("TSKO_Tskd_Guid", taskOther.getTskoTskdGuid());
                iniValues.put("TSKO_Satisfaction", taskOther.getTskoSatisfaction());
                iniValues.put("TSKO_Comments", taskOther.getTskoComments());
                iniValues.put("TSKO_Labour_Fee", taskOther.getTskoLabourFee());
                iniValues.put("TSKO_Material_fee", taskOther.getTskoMaterialFee());
                iniValues.put("TSKO_Work_Time", taskOther.getTskoWorkTime());
                iniValues.put("TSKO_Is_Timeout", taskOther.getTskoIsTimeout());
                iniValues.put("TSKO_Desc", taskOther.getTskoDesc());
                iniValues.put("TSKO_REMARK", taskOther.getTskoRemark());
                iniValues.put("TSKO_AddTime", taskOther.getTskoAddTime());
                iniValues.put("TSKO_State", taskOther.getTskoState());
                iniValues.put("TSKO_Complete", taskOther.getTskoComplete());
                // Each row is inserted on its own with no surrounding transaction, so a failed or
                // throwing insert is skipped and the loop carries on with the next row.
                try {
                    id = database.insert("R_Task_Other", null, iniValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The database is handed back once, after all rows have been attempted.
            dbHelper.closeDatabase(database);
        }
        return id;
    }

    /**
     * 删除R_Task_Other表记录
     *
     * @param guid
     * @return
     */
    public int deleteByGuid(String guid) {
        SQLiteDatabase db = dbHelper.getDatabase();
        // Returns how many rows had this guid; 0 when none match.
        int count = db.delete("R_Task_Other", "TSKO_Guid = ?", new String[]{guid});
        dbHelper.closeDatabase(db);
        return count;
    }

    /**
     * 查询当前数据是否需要上传
     * @return
     */
    public List<UploadRepairBean> queryUploadRepairs() {
        database = dbHelper.getDatabase();
        // Selects only rows whose TSKO_Complete is -1, newest TSKO_AddTime first; the left join
        // keeps a task-other row even when no R_Task row matches, in which case the R_Task columns
        // come back null.
        String selectSql ="select t.*,rto.*  from R_Task_Other rto left join R_Task t on rto.TSKO_Tsk_Guid = t.TSK_Guid where rto.TSKO_Complete =-1  order by rto.TSKO_AddTime desc";
        Cursor cursor = database.rawQuery(selectSql, null);
        TaskDao2 taskDao = new TaskDao2(context2);
        TaskFileDao taskFileDao = new TaskFileDao(context2);
        List<UploadRepairBean> taskslist = new ArrayList<>();
        // With no matching rows the method returns an empty list rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                UploadRepairBean repair = new UploadRepairBean();
                // Both readers work on the same joined row: TaskDao2 picks the R_Task columns and
                // readTaskOther the TSKO_ columns.
                RTask tasks = taskDao.cursorToTask(cursor);
                RTaskOther taskOther = readTaskOther(cursor);
                repair.setTask(tasks);
                repair.setTaskOther(taskOther);
                taskslist.add(repair);
            }
        }
        // The cursor and database are released only after every row has been copied into a bean,
        // since the beans are filled straight from the open cursor.
        cursor.close();
        dbHelper.closeDatabase(database);
        return taskslist;
    }

}
