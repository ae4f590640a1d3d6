/*
 * Maintains the local R_TaskDetail table, whose rows link to tasks through TSKD_TSK_Guid.
 * insertTaskDetails replaces the whole table in one transaction, and updateComplete sets the
 * completion code of details found by their Guid. The static cursorToTaskDetail turns a cursor row
 * into an RTaskDetail; TaskDao2 also uses it on its joined task rows. Each method that fetches a
 * connection from TlDatabaseManager hands it back through closeDatabase before it returns.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.List;

/**
 * @description 本地TaskDetail数据库操作
 */
public class TaskDetailDao3 extends BaseDao {
    private TlDatabaseManager dbManager;
    /**
     * Set by insertTaskDetails to the connection it fetched; deleteAll and updateComplete use
     * their own local connection instead.
     */
    public SQLiteDatabase database = null;
    private Context context = null;

    public TaskDetailDao3(Context context) {
        super(context);
        this.context = context;
        dbManager = TlDatabaseManager.getInstance(context);
    }

    /**
     * Replaces the whole R_TaskDetail table. A null list returns -1 without touching it, and an
     * empty list clears it and returns 0. A failed insert returns -1.
     */
    public long insertTaskDetails(List<RTaskDetail> taskds) {
        if (taskds == null) {
            return -1;
        }
        // deleteAll runs inside this transaction, so a failed insert rolls the delete back too.
        database = dbManager.getDatabase();

        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            deleteAll();
            // The 19 placeholders match the 19 listed columns in order, and the loop binds every
            // one of them for each detail.
            statement = database
                    .compileStatement("INSERT INTO R_TaskDetail(TSKD_AutoID,TSKD_Code,TSKD_Guid,TSKD_TSK_Guid,TSKD_TSK_AutoID,TSKD_Desc," +
                            "TSKD_Emp_CnName,TSKD_Emp_Guid,TSKD_Emp_CnName1,TSKD_Emp_Guid1,TSKD_Parent_Guid,TSKD_State,TSKD_IState," +
                            "TSKD_Complete,TSKD_From_Emp_Guid,TSKD_From_Emp_CnName,TSKD_CompleteTime,TSKD_AddTime,TSKD_Remark)" +
                            " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            for (RTaskDetail taskd : taskds) {
                // Null numeric fields are bound as 0 and null text fields as empty text, never as
                // SQL NULL.
                statement.bindLong(1, taskd.getTskdAutoId() == null ? 0 : taskd.getTskdAutoId());
                statement.bindString(2, taskd.getTskdCode() == null ? "" : taskd.getTskdCode());
                statement.bindString(3, taskd.getTskdGuid() == null ? "" : taskd.getTskdGuid());
                statement.bindString(4, taskd.getTskdTskGuid() == null ? "" : taskd.getTskdTskGuid());
                statement.bindLong(5, taskd.getTskdTskAutoID() == null ? 0 : taskd.getTskdTskAutoID());
                statement.bindString(6, taskd.getTskdDesc() == null ? "" : taskd.getTskdDesc());
                statement.bindString(7, taskd.getTskdEmpCnName() == null ? "" : taskd.getTskdEmpCnName());
                statement.bindString(8, taskd.getTskdEmpGuid() == null ? "" : taskd.getTskdEmpGuid());
                statement.bindString(9, taskd.getTskdEmpCnName1() == null ? "" : taskd.getTskdEmpCnName1());
                statement.bindString(10, taskd.getTskdEmpGuid1() == null ? "" : taskd.getTskdEmpGuid1());
                statement.bindString(11, taskd.getTskdParentGuid() == null ? "" : taskd.getTskdParentGuid());
                statement.bindString(12, taskd.getTskdState() == null ? "" : taskd.getTskdState());
                statement.bindLong(13, taskd.getTskdIstate() == null ? 0 : taskd.getTskdIstate());
                // TSKD_Complete defaults to 0 rather than -1 here. A detail with no completion
                // code therefore does not match the TSKD_Complete = -1 filter in
                // TaskDao2.getPendingTaskList.
                statement.bindLong(14, taskd.getTskdComplete() == null ? 0 : taskd.getTskdComplete());
                statement.bindString(15, taskd.getTskdFromEmpGuid() == null ? "" : taskd.getTskdFromEmpGuid());
                statement.bindString(16, taskd.getTskdFromEmpCnName() == null ? "" : taskd.getTskdFromEmpCnName());
                statement.bindString(17, taskd.getTskdCompleteTime() == null ? "" : taskd.getTskdCompleteTime());
                statement.bindString(18, taskd.getTskdAddTime() == null ? "" : taskd.getTskdAddTime());
                statement.bindString(19, taskd.getTskdRemark() == null ? "" : taskd.getTskdRemark());

                statement.execute();
                // Every index is rebound on each pass, so clearing only resets the statement
                // between rows.
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            // Ending without setTransactionSuccessful rolls back the delete and any rows inserted
            // before the failure.
            database.endTransaction();
            e.printStackTrace();
            return -1;
        } finally {
            if (statement != null) {
                statement.close();
            }
            // Sits in finally, so the connection is handed back after statement.close on both the
            // success path and the -1 return.
            dbManager.closeDatabase(database);
        }

        return 0;
    }

    /**
     * Fetches and closes its own connection through the manager. insertTaskDetails also calls it,
     * between beginTransaction and the first insert.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbManager.getDatabase();
        db.execSQL("delete from R_TaskDetail");
        dbManager.closeDatabase(db);
    }

    /**
     * Updates every row whose TSKD_Guid equals taskdGuid. An unknown Guid changes no row and
     * raises no error, because the row count returned by update is ignored.
     */
    public void updateComplete(String taskdGuid, int complete) {
        SQLiteDatabase db = dbManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("TSKD_Complete", complete);
        String whereclause = "TSKD_Guid = ? ";
        String[] whereargs = new String[]{taskdGuid};
        db.update("R_TaskDetail", cv, whereclause, whereargs);
        dbManager.closeDatabase(db);
    }

    /**
     * Static, so TaskDao2 can call it without a TaskDetailDao3 instance. The cursor must sit on a
     * row that includes every TSKD_ column listed here; a name that is missing gives index -1, and
     * reading that index throws.
     */
    public static RTaskDetail cursorToTaskDetail(Cursor cursor)
    {
        RTaskDetail taskd = new RTaskDetail();
        taskd.setTskdAutoId(cursor.getInt(cursor.getColumnIndex("TSKD_AutoID")));
        taskd.setTskdGuid(cursor.getString(cursor.getColumnIndex("TSKD_Guid")));
        taskd.setTskdParentGuid((cursor.getString(cursor.getColumnIndex("TSKD_Parent_Guid"))));
        taskd.setTskdCode(cursor.getString(cursor.getColumnIndex("TSKD_Code")));
        taskd.setTskdTskGuid(cursor.getString(cursor.getColumnIndex("TSKD_TSK_Guid")));
        taskd.setTskdTskAutoID(cursor.getInt(cursor.getColumnIndex("TSKD_TSK_AutoID")));
        taskd.setTskdEmpGuid(cursor.getString(cursor.getColumnIndex("TSKD_Emp_Guid")));
        taskd.setTskdEmpCnName(cursor.getString(cursor.getColumnIndex("TSKD_Emp_CnName")));
        taskd.setTskdEmpGuid1(cursor.getString(cursor.getColumnIndex("TSKD_Emp_Guid1")));
        taskd.setTskdEmpCnName1(cursor.getString(cursor.getColumnIndex("TSKD_Emp_CnName1")));
        taskd.setTskdComplete(cursor.getInt(cursor.getColumnIndex("TSKD_Complete")));
        taskd.setTskdCompleteTime(cursor.getString(cursor.getColumnIndex("TSKD_CompleteTime")));
        taskd.setTskdAddTime(cursor.getString(cursor.getColumnIndex("TSKD_AddTime")));
        taskd.setTskdState(cursor.getString(cursor.getColumnIndex("TSKD_State")));
        taskd.setTskdIstate(cursor.getInt(cursor.getColumnIndex("TSKD_IState")));
        taskd.setTskdRemark(cursor.getString(cursor.getColumnIndex("TSKD_Remark")));
        taskd.setTskdFromEmpGuid(cursor.getString(cursor.getColumnIndex("TSKD_From_Emp_Guid")));
        taskd.setTskdFromEmpCnName(cursor.getString(cursor.getColumnIndex("TSKD_From_Emp_CnName")));
        taskd.setTskdDesc(cursor.getString(cursor.getColumnIndex("TSKD_Desc")));
        return taskd;
    }
}
