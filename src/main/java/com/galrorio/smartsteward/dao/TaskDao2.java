/*
 * Keeps a local SQLite copy of task rows in R_Task. insertTasks replaces the whole table with a
 * given list inside one transaction. The two update methods change the completion code, and
 * optionally the count, of tasks found by their Guid. The query methods read rows back as
 * TaskListBean entries. Each method gets its connection from the TlDatabaseManager instance, and
 * cursorToTask turns the current cursor row into an RTask for both list queries;
 * getPendingTaskList also calls TaskDetailDao3.cursorToTaskDetail on the same joined row. The
 * paged list and getTaskCount share one filter: the Guid stored in UserPrefs under userGuid, plus
 * completion code 5 or 6.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class TaskDao2 extends BaseDao {
    Context context = null;
    /**
     * Reassigned from dbManager.getDatabase() at the start of insertTasks and of each query
     * method, so it holds whichever connection the most recent of those calls fetched.
     * updateComplete and updateCompleteAndCount use a local variable instead and leave it
     * unchanged.
     */
    public SQLiteDatabase database = null;
    private TlDatabaseManager dbManager;

    public TaskDao2(Context context) {
        super(context);
        this.context = context;
        dbManager = TlDatabaseManager.getInstance(context);
    }
    /*
    清空R_Task后，在一个事务中批量插入任务
     */
    public long insertTasks(List<RTask> tasks) {

        // A null list leaves R_Task untouched and returns -1. An empty list still runs deleteAll,
        // so it clears the table and returns 0.
        if (tasks == null){
            return -1;
        }

        // The delete runs inside the same transaction as the inserts. A failed insert therefore
        // rolls back the delete too and leaves R_Task as it was.
        database = dbManager.getDatabase();
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            deleteAll();

            // Compiled once and reused for every row. Its 31 placeholders follow the column list
            // in order, so a column added to the list needs a placeholder and a bind at the
            // matching index.
            statement = database
                    .compileStatement("INSERT INTO R_Task(TSK_AutoId,TSK_Code,TSK_Guid,TSK_Com_Guid,TSK_MC_Guid,TSK_MC_Name,TSK_Pty_Guid," +
                            "TSK_Pty_AutoId,TSK_Project_Guid,TSK_Project_AutoId,TSK_Source,TSK_Category," +
                            "TSK_LocationName,TSK_Addr,TSK_Device,TSK_Dep_Guid,TSK_Dep_AutoId,TSK_Desc," +
                            "TSK_Emp_Guid,TSK_Emp_CnName,TSK_Repair_User,TSK_Repair_Phone,TSK_StartTime," +
                            "TSK_Complete,TSK_CompleteTime,TSK_AddTime,TSK_MC_Guid1,TSK_MC_Name1," +
                            "TSK_MC_Guid2,TSK_MC_Name2,TSK_COUNT)" +
                            " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            for (RTask task : tasks) {
                // Null fields are never bound as SQL NULL. Numeric fields become 0 and text fields
                // become empty text, so later readers get those values instead of null.
                statement.bindLong(1, task.getTskAutoId() == null ? 0 : task
                        .getTskAutoId());
                statement.bindString(2, task.getTskCode() == null ? ""
                        : task.getTskCode());
                statement.bindString(3, task.getTskGuid() == null ? ""
                        : task.getTskGuid());
                statement.bindString(4, task.getTskComGuid() == null ? ""
                        : task.getTskComGuid());
                statement.bindString(5, task.getTskMcGuid() == null ? ""
                        : task.getTskMcGuid());
                statement.bindString(6, task.getTskMcName() == null ? ""
                        : task.getTskMcName());
                statement.bindString(7, task.getTskPtyGuid() == null ? ""
                        : task.getTskPtyGuid());
                statement.bindLong(8, task.getTskPtyAutoId() == null ? 0
                        : task.getTskPtyAutoId());
                statement.bindString(9, task.getTskProjectGuid() == null ? ""
                        : task.getTskProjectGuid());
                statement.bindLong(10, task.getTskProjectAutoId() == null ? 0
                        : task.getTskProjectAutoId());
                statement.bindString(11, task.getTskSource() == null ? ""
                        : task.getTskSource());
                statement.bindString(12, task.getTskCategory() == null ? ""
                        : task.getTskCategory());
                statement.bindString(13, task.getTskLocationName() == null ? ""
                        : task.getTskLocationName());
                statement.bindString(14, task.getTskAddr() == null ? ""
                        : task.getTskAddr());
                statement.bindString(15, task.getTskDevice() == null ? ""
                        : task.getTskDevice());
                statement.bindString(16, task.getTskDepGuid() == null ? ""
                        : task.getTskDepGuid());
                statement.bindLong(17, task.getTskDepAutoId() == null ? 0
                        : task.getTskDepAutoId());
                statement.bindString(18, task.getTskDesc() == null ? ""
                        : task.getTskDesc());
                statement.bindString(19, task.getTskEmpGuid() == null ? ""
                        : task.getTskEmpGuid());
                statement.bindString(20, task.getTskEmpCnName() == null ? ""
                        : task.getTskEmpCnName());
                statement.bindString(21, task.getTskRepairUser() == null ? ""
                        : task.getTskRepairUser());
                statement.bindString(22, task.getTskRepairPhone() == null ? ""
                        : task.getTskRepairPhone());
                statement.bindString(23, task.getTskStartTime() == null ? ""
                        : task.getTskStartTime());
                // TSK_Complete is the one column whose null default is -1 rather than 0. As a
                // result, a task with no completion code matches none of the codes the queries
                // below filter on (1, 2, 3, 5, 6 and 8).
                statement.bindLong(24, task.getTskComplete() == null ? -1
                        : task.getTskComplete());
                statement.bindString(25, task
                        .getTskCompleteTime() == null ? "" : task
                        .getTskCompleteTime());
                statement.bindString(26, task
                        .getTskAddTime() == null ? "" : task
                        .getTskAddTime());
                statement.bindString(27, task
                        .getTskMcGuid1() == null ? "" : task
                        .getTskMcGuid1());
                statement.bindString(28, task
                        .getTskMcName1() == null ? ""
                        : task.getTskMcName1());
                statement.bindString(29, task
                        .getTskMcGuid2() == null ? ""
                        : task.getTskMcGuid2());
                statement.bindString(30, task
                        .getTskMcName2() == null ? ""
                        : task.getTskMcName2());

                statement.bindLong(31, task.getTskCount() == null ? 0
                        : task.getTskCount());
                statement.execute();
                // Every index is rebound on each pass anyway. Clearing after execute means that a
                // bind skipped for the next task would not silently reuse the previous task's
                // value.
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
            // Ending after setTransactionSuccessful commits the delete and all inserts together.
            // The catch path ends the transaction without that flag, which rolls back the delete
            // and any rows inserted so far.
            database.endTransaction();
        } catch (Exception e) {
            database.endTransaction();
            e.printStackTrace();
            return -1;
        } finally {
            // Runs on both paths, including after the return -1 in the catch, so the compiled
            // statement is released either way.
            if (statement != null) {
                statement.close();
            }
        }
        // 0 is returned only when the inserts were committed; a failure returns -1.
        return 0;
    }
    /**
     * Reads the row the cursor currently sits on, by column name. It therefore works for any
     * result set that includes all these R_Task columns, such as t.* or the join in
     * getPendingTaskList. getColumnIndex gives -1 for a name that is not in the result, and
     * reading index -1 throws, so every name listed here must be present.
     */
    public RTask cursorToTask(Cursor cursor) {
        RTask task = new RTask();
        task.setTskAddr(cursor.getString(cursor.getColumnIndex("TSK_Addr")));
        task.setTskAddTime(cursor.getString(cursor.getColumnIndex("TSK_AddTime")));
        task.setTskAutoId(cursor.getInt(cursor.getColumnIndex("TSK_AutoID")));
        task.setTskCategory(cursor.getString(cursor.getColumnIndex("TSK_Category")));
        task.setTskCode(cursor.getString(cursor.getColumnIndex("TSK_Code")));
        task.setTskComGuid(cursor.getString(cursor.getColumnIndex("TSK_Com_Guid")));
        task.setTskComplete(cursor.getInt(cursor.getColumnIndex("TSK_Complete")));
        task.setTskCompleteTime(cursor.getString(cursor.getColumnIndex("TSK_CompleteTime")));
        task.setTskDepAutoId(cursor.getInt(cursor.getColumnIndex("TSK_Dep_AutoId")));
        task.setTskDepGuid(cursor.getString(cursor.getColumnIndex("TSK_Dep_Guid")));
        task.setTskDesc(cursor.getString(cursor.getColumnIndex("TSK_Desc")));
        task.setTskDevice(cursor.getString(cursor.getColumnIndex("TSK_Device")));
        task.setTskEmpCnName(cursor.getString(cursor.getColumnIndex("TSK_Emp_CnName")));
        task.setTskEmpGuid(cursor.getString(cursor.getColumnIndex("TSK_Emp_Guid")));
        task.setTskGuid(cursor.getString(cursor.getColumnIndex("TSK_Guid")));
        task.setTskLocationName(cursor.getString(cursor.getColumnIndex("TSK_LocationName")));
        task.setTskMcGuid(cursor.getString(cursor.getColumnIndex("TSK_MC_Guid")));
        task.setTskMcName(cursor.getString(cursor.getColumnIndex("TSK_MC_Name")));
        task.setTskProjectAutoId(cursor.getInt(cursor.getColumnIndex("TSK_Project_AutoId")));
        task.setTskProjectGuid(cursor.getString(cursor.getColumnIndex("TSK_Project_Guid")));
        task.setTskPtyAutoId(cursor.getInt(cursor.getColumnIndex("TSK_Pty_AutoId")));
        task.setTskPtyGuid(cursor.getString(cursor.getColumnIndex("TSK_Pty_Guid")));
        task.setTskRepairPhone(cursor.getString(cursor.getColumnIndex("TSK_Repair_Phone")));
        task.setTskRepairUser(cursor.getString(cursor.getColumnIndex("TSK_Repair_User")));
        task.setTskSource(cursor.getString(cursor.getColumnIndex("TSK_Source")));
        task.setTskStartTime(cursor.getString(cursor.getColumnIndex("TSK_StartTime")));
        task.setTskMcGuid1(cursor.getString(cursor.getColumnIndex("TSK_MC_Guid1")));
        task.setTskMcGuid2(cursor.getString(cursor.getColumnIndex("TSK_MC_Guid2")));
        task.setTskMcName1(cursor.getString(cursor.getColumnIndex("TSK_MC_Name1")));
        task.setTskMcName2(cursor.getString(cursor.getColumnIndex("TSK_MC_Name2")));
        task.setTskCount(cursor.getInt(cursor.getColumnIndex("TSK_COUNT")));
        return task;
    }
    /**
     * page is bound as the offset of LIMIT offset,count, not as a page number. For example, page
     * 20 with pagesize 10 returns the 21st to 30th matching rows, newest TSK_AutoID first. A query
     * with no matches yields an empty list.
     */
    public List<TaskListBean> getTaskListByPage(int page , int pagesize) {
        List<TaskListBean> taskList = new ArrayList<>();
        // SQLite column names are case-insensitive, so t.Tsk_complete is the same column as
        // t.TSK_Complete.
        String sql = "SELECT t.* FROM R_Task t where t.TSK_Emp_Guid = ? and (t.TSK_Complete =5 or t.Tsk_complete = 6) " +
                "order by t.TSK_AutoID desc  limit ?,?";
        database = dbManager.getDatabase();
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{UserPrefs.getUserString("userGuid"), String.valueOf(page), String.valueOf(pagesize)});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Each entry carries only the task; this query does not set the bean's detail
                // part.
                TaskListBean taskListBean = new TaskListBean();
                RTask livecase = cursorToTask(cursor);
                taskListBean.setTaskBean(livecase);
                taskList.add(taskListBean);
            }
        }
        cursor.close();
        return taskList;
    }
    //表清空
    public void deleteAll() {
        // Takes the connection from the manager rather than from the database field. insertTasks
        // calls it after beginTransaction and before the first insert.
        dbManager.getDatabase().execSQL("delete from R_Task");
    }
    //按工单Guid更新完成状态
    public void updateComplete(String taskGuid, int complete) {
        SQLiteDatabase db = dbManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("TSK_Complete", complete);
        String whereclause = "TSK_Guid = ? ";
        String[] whereargs = new String[]{taskGuid};
        db.update("R_Task", cv, whereclause, whereargs);
    }

    /**
     * Matches rows the same way as updateComplete, but writes TSK_Complete and TSK_COUNT in one
     * UPDATE, so both values change together.
     */
    public void updateCompleteAndCount(String taskGuid, int complete, int count) {
        SQLiteDatabase db = dbManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("TSK_Complete", complete);
        cv.put("TSK_COUNT", count);
        String whereclause = "TSK_Guid = ? ";
        String[] whereargs = new String[]{taskGuid};
        db.update("R_Task", cv, whereclause, whereargs);
    }
    /**
     * Joins each task to its detail rows on TSK_Guid = TSKD_TSK_Guid and keeps tasks with
     * completion code 1, 2, 3 or 8. Because d.TSKD_Complete = -1 sits in the WHERE clause, a task
     * with no detail row (null d columns) is dropped. A task with two matching details yields two
     * entries. Unlike the other queries, this one does not filter by the current user.
     */
    public ArrayList<TaskListBean> getPendingTaskList() {
        ArrayList<TaskListBean> taskList = new ArrayList<>();
        String sql = "SELECT t.*,d.* FROM R_Task t left join R_TaskDetail d on t.TSK_Guid = d.TSKD_TSK_Guid where  (t.TSK_Complete =2 or t.TSK_Complete =3 or t.TSK_Complete =1 or t.TSK_Complete =8) and d.TSKD_Complete =-1 order by t.TSK_AutoID desc ";
        database = dbManager.getDatabase();
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                TaskListBean taskListBean = new TaskListBean();
                RTask task = cursorToTask(cursor);
                // The TSK_ and TSKD_ prefixes keep the two tables' column names apart in the
                // joined row, so both converters can read the same cursor position by name without
                // clashes.
                RTaskDetail taskDetail = TaskDetailDao3 .cursorToTaskDetail(cursor);
                taskListBean.setTaskBean(task);
                taskListBean.setTaskDetailBean(taskDetail);
                taskList.add(taskListBean);
            }
        }
        cursor.close();
        return taskList;
    }
    //统计当前用户完成状态为5或6的工单数
    public long getTaskCount(){
        String sql = "SELECT count(*) FROM R_Task t " +
                "where t.TSK_Emp_Guid = ?  and (t.TSK_Complete =5 or t.Tsk_complete = 6) " +
                "".toString();
        database = dbManager.getDatabase();
        Cursor cursor = database.rawQuery(sql,new String[]{UserPrefs.getUserString("userGuid")});
        long count = 0;
        if(cursor!=null){
            try{
                // count(*) always produces exactly one row, so moveToFirst lands on it even when
                // no task matches and the count is 0.
                cursor.moveToFirst();
                count = cursor.getLong(0);
                cursor.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return count;
    }

}
