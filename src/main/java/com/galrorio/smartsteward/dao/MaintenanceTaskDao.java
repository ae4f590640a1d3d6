/*
 * Keeps the local P_Task table of maintenance tasks and answers the list, count and update queries
 * over it through plain SQLite. Each method gets the database from the shared TlDatabaseManager
 * and returns it with closeDatabase; several keep the open handle in the public database field, so
 * each call on one instance overwrites it. insertAll empties and refills the table in one
 * transaction. readTask turns a cursor row into a MaintenanceTask for every query method. The
 * update methods change the state, remark and employee columns by task GUID. The lists select top
 * rows with TSK_Level = 1 and reach child rows through TSK_Parent_Guid.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.App;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MaintenanceTaskDao extends BaseDao {
    /**
     * Shared manager that hands out the database handle and takes it back.
     */
    private TlDatabaseManager dbManager;
    private Context context12 = null;
    /**
     * Handle most recently opened by this instance; insertAll and the query methods reassign it on
     * each call.
     */
    public SQLiteDatabase database = null;

    public MaintenanceTaskDao(Context context) {
        super(context);
        this.context12 = context;
        this.dbManager = TlDatabaseManager.getInstance(context);
    }

    /**
     * Deletes every row of P_Task on the caller's handle and returns the number removed. It
     * neither opens nor closes the database, so insertAll can run it inside its own transaction.
     */
    public int deleteAll(SQLiteDatabase database) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tempDate = dateFormat.format(new Date());
        String nowTime = DateUtil.shiftDateString("dd",0,tempDate);
        int id = database.delete("P_Task", null, null);
        return id;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst then getLong(0) returns 0 when no row
     * matches. This uses the caller's handle and leaves it open.
     */
    public long countByGuid(SQLiteDatabase database, String tskGuid) {
        String sql = "select count(*) from P_Task where TSK_Guid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{tskGuid});
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }
    /**
     * 批量插入任务列表,已存在的任务只更新状态与员工
     */
    public long insertAll(List<MaintenanceTask> resultList) {
        // Returns -1 for a null list or when the batch failed and was rolled back, otherwise 0.
        long result = 0;
        if (resultList == null) {
            result = -1;
        } else {
            // Stores the handle in the shared field; the finally block returns it to the manager
            // whether the batch succeeds or fails.
            database = this.dbManager.getDatabase();
            database.beginTransaction();
            SQLiteStatement insertTask = null;
            // Clearing the table and the insert loop share one transaction, so a failure restores
            // the old rows as well as discarding the new ones.
            try {
                //先清空本地任务
                deleteAll(database);
                // Compiled once and rebound for each task. All 32 slots are rebound every time, so
                // no value carries over from the previous task.
                insertTask = database
                        .compileStatement("INSERT INTO P_Task(TSK_AutoId,TSK_Code,TSK_Guid,TSK_Com_Guid,TSK_Pty_Guid,TSK_PtyName,TSK_Project_Guid,TSK_ProjectName,TSK_Device_No,TSK_Device_Number,TSK_Location,TSK_Ped_One,TSK_Ped_Two,TSK_Ped_Three,TSK_PED_Guid,TSK_PED_Name,TSK_PK_Guid,TSK_PK_Name,TSK_Emp_Guid,TSK_Emp_CnName,TSK_PE_DoCycle,TSK_PE_RepairCycleHour,TSK_StartTime,TSK_EndTime,TSK_Complete,TSK_CompleteTime,TSK_AddTime,TSK_Remark,TSK_Level,TSK_Parent_Guid,TSK_Parent_Id,TSK_Has_Child) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                for (MaintenanceTask task : resultList) {
                    // The table was cleared earlier in this same transaction, so the count only
                    // finds rows inserted earlier in this loop. The branch therefore runs only for
                    // a GUID repeated in the list. Example: two entries share GUID A, the first
                    // with state 0 and the second with state 2. One row remains, with state 2 and
                    // the second entry's employee.
                    if (this.countByGuid(database, task.getTskGuid() == null ? "" : task.getTskGuid()) > 0) {
                        // A null state is treated as not 1, so such a copy still refreshes state
                        // and employee.
                        if (task.getTskComplete() == null || task.getTskComplete()!=1){
                            this.updateTaskEmployee(database,task.getTskGuid(),task);
                        }
                        continue;
                    }
                    // Null fields are never stored as SQL NULL. The auto id and repair hours
                    // become 0; state, level, parent id and child flag become -1; text fields
                    // become empty strings. readTask returns those values, not null.
                    insertTask.bindLong(1, task.getTskAutoId() == null ? 0 : task.getTskAutoId());
                    insertTask.bindString(2, task.getTskCode() == null ? "" : task.getTskCode());
                    insertTask.bindString(3, task.getTskGuid() == null ? "" : task.getTskGuid());
                    insertTask.bindString(4, task.getTskComGuid() == null ? "" : task.getTskComGuid());
                    insertTask.bindString(5, task.getTskPtyGuid() == null ? "" : task.getTskPtyGuid());
                    insertTask.bindString(6, task.getTskPtyName() == null ? "" : task.getTskPtyName());
                    insertTask.bindString(7, task.getTskProjectGuid() == null ? "" : task.getTskProjectGuid());
                    insertTask.bindString(8, task.getTskProjectName() == null ? "" : task.getTskProjectName());
                    insertTask.bindString(9, task.getTskDeviceNo() == null ? "" : task.getTskDeviceNo());
                    insertTask.bindString(10, task.getTskDeviceNumber() == null ? "" : task.getTskDeviceNumber());
                    insertTask.bindString(11, task.getTskLocation() == null ? "" : task.getTskLocation());
                    insertTask.bindString(12, task.getTskPedOne() == null ? "" : task.getTskPedOne());
                    insertTask.bindString(13, task.getTskPedTwo() == null ? "" : task.getTskPedTwo());
                    insertTask.bindString(14, task.getTskPedThree() == null ? "" : task.getTskPedThree());
                    insertTask.bindString(15, task.getTskPedGuid() == null ? "" : task.getTskPedGuid());
                    insertTask.bindString(16, task.getTskPedName() == null ? "" : task.getTskPedName());
                    insertTask.bindString(17, task.getTskPkGuid() == null ? "" : task.getTskPkGuid());
                    insertTask.bindString(18, task.getTskPkName() == null ? "" : task.getTskPkName());
                    insertTask.bindString(19, task.getTskEmpGuid() == null ? "" : task.getTskEmpGuid());
                    insertTask.bindString(20, task.getTskEmpCnName() == null ? "" : task.getTskEmpCnName());
                    insertTask.bindString(21, task.getTskPeDoCycle() == null ? "" : task.getTskPeDoCycle());
                    insertTask.bindLong(22, task.getTskPeRepairCycleHour() == null ? 0 : task.getTskPeRepairCycleHour());
                    insertTask.bindString(23, task.getTskStartTime() == null ? "" : task.getTskStartTime());
                    insertTask.bindString(24, task.getTskEndTime() == null ? "" : task.getTskEndTime());
                    // A missing state stored as -1 keeps the row out of the state 1 and state 2
                    // queries below.
                    insertTask.bindLong(25, task.getTskComplete() == null ? -1 : task.getTskComplete());
                    insertTask.bindString(26, task.getTskCompleteTime() == null ? "" : task.getTskCompleteTime());
                    insertTask.bindString(27, task.getTskAddTime() == null ? "" : task.getTskAddTime());
                    insertTask.bindString(28, task.getTskRemark() == null ? "" : task.getTskRemark());

                    insertTask.bindLong(29, task.getTskLevel() == null ? -1 : task.getTskLevel());
                    insertTask.bindString(30, task.getTskParentGuid() == null ? "" : task.getTskParentGuid());
                    insertTask.bindLong(31, task.getTskParentId() == null ? -1 : task.getTskParentId());
                    insertTask.bindLong(32, task.getTskHasChild() == null ? -1 : task.getTskHasChild());
                    // executeInsert throws on a constraint failure. The catch block then handles
                    // it and the whole refill is rolled back.
                    insertTask.executeInsert();
                }
                // Reached only after every task was handled. Without it, endTransaction rolls back
                // both the inserts and the clearing.
                database.setTransactionSuccessful();

            } catch (Exception e) {
                // The exception is printed and swallowed; the caller only sees -1.
                e.printStackTrace();
                result = -1;
            } finally {
                // Commits or rolls back; the statement is closed and the handle returned on both
                // paths.
                database.endTransaction();
                if (insertTask != null) {
                    insertTask.close();
                }
                this.dbManager.closeDatabase(database);
            }
        }
        return result;
    }

    /**
     * 游标读取任务对象
     */
    public MaintenanceTask readTask(Cursor pCurCursor) {
        // Maps the row at the cursor's current position, without moving the cursor. The cursor
        // must contain every P_Task column named here, as SELECT * or t.* gives.
        MaintenanceTask result = new MaintenanceTask();
        result.setTskAutoId(pCurCursor.getInt(pCurCursor.getColumnIndex("TSK_AutoId")));
        result.setTskCode(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Code")));
        result.setTskGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Guid")));
        result.setTskComGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Com_Guid")));
        result.setTskPtyGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Pty_Guid")));
        result.setTskPtyName(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_PtyName")));
        result.setTskLocation(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Location")));
        result.setTskProjectGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Project_Guid")));
        result.setTskProjectName(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_ProjectName")));

        result.setTskDeviceNo(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Device_No")));
        result.setTskDeviceNumber(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Device_Number")));

        result.setTskPedOne(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Ped_One")));
        result.setTskPedTwo(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Ped_Two")));
        result.setTskPedThree(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Ped_Three")));

        result.setTskPedGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_PED_Guid")));
        result.setTskPedName(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_PED_Name")));

        result.setTskEmpGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Emp_Guid")));
        result.setTskEmpCnName(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Emp_CnName")));

        result.setTskPeDoCycle(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_PE_DoCycle")));
        result.setTskPeRepairCycleHour(pCurCursor.getInt(pCurCursor.getColumnIndex("TSK_PE_RepairCycleHour")));
        result.setTskStartTime(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_StartTime")));
        result.setTskEndTime(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_EndTime")));
        result.setTskComplete(pCurCursor.getInt(pCurCursor.getColumnIndex("TSK_Complete")));
        result.setTskCompleteTime(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_CompleteTime")));
        result.setTskAddTime(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_AddTime")));
        result.setTskRemark(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Remark")));

        result.setTskPkGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_PK_Guid")));
        result.setTskPkName(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_PK_Name")));

        result.setTskParentGuid(pCurCursor.getString(pCurCursor.getColumnIndex("TSK_Parent_Guid")));
        result.setTskParentId(pCurCursor.getInt(pCurCursor.getColumnIndex("TSK_Parent_Id")));
        result.setTskLevel(pCurCursor.getInt(pCurCursor.getColumnIndex("TSK_Level")));
        result.setTskHasChild(pCurCursor.getInt(pCurCursor.getColumnIndex("TSK_Has_Child")));
        return result;
    }

    /**
     * 查询当前的已完成的任务
     */
    public LinkedList<MaintenanceTask> queryCompletedTasks(String pedOne, String pedThree,
                                                           String location, String timeRange) {
        // Stays null, not an empty list, when no row matches.
        LinkedList<MaintenanceTask> resultList = null;
        MaintenanceTask task = null;

        database = this.dbManager.getDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = dateFormat.format(new Date());
        // Selects only state 1 top-level tasks whose end time, compared as text, is not earlier
        // than now. The fixed-width yyyy-MM-dd HH:mm:ss format makes text order follow time order
        // only if stored end times use the same format.
        StringBuffer sqlStr = new StringBuffer("SELECT t.* FROM P_Task t where t.TSK_Complete =1 and TSK_Level = 1 and t.TSK_EndTime>='" + nowTime + "'");
        List<String> args = new ArrayList<String>();
        // Each filter is added only when it is non-empty, and its value goes into args in the same
        // order as its placeholder.
        if (pedOne != null && !"".equals(pedOne)) {
            sqlStr.append(" and TSK_Ped_One =?");
            args.add(pedOne);
        }
        if (pedThree != null && !"".equals(pedThree)) {
            sqlStr.append(" and TSK_Ped_Three =?");
            args.add(pedThree);
        }
        if (location != null && !"".equals(location)) {
            sqlStr.append(" and TSK_Location =?");
            args.add(location);
        }

        // timeRange must hold a start and an end joined by the separator character. Without the
        // separator, split returns one element and split[1] throws ArrayIndexOutOfBoundsException.
        // Each part must equal the stored start or end time exactly; it is not a range bound.
        if (timeRange != null && !"".equals(timeRange)) {
            //时间范围格式为 开始时间至结束时间
            String[] split = timeRange.split("\u81f3");
            String startTime = split[0];
            String endTime = split[1];
            sqlStr.append(" and TSK_StartTime =?");
            args.add(startTime);
            sqlStr.append(" and TSK_EndTime =?");
            args.add(endTime);
        }


        // When App.label is non-empty, the list is limited to that project GUID.
        String projGuid = App.label;
        if(projGuid !=null && !"".equals(projGuid)){
            sqlStr.append(" and TSK_Project_Guid =?");
            args.add(projGuid);
        }



        sqlStr.append(" order by TSK_Location ");
        // toArray keeps the append order, which matches the order of the placeholders in the SQL.
        Cursor cursor = database.rawQuery(sqlStr.toString(), args.toArray(new String[0]));
        if (cursor != null && cursor.getCount() > 0) {
            resultList = new LinkedList<MaintenanceTask>();
            while (cursor.moveToNext()) {
                task = readTask(cursor);
                resultList.add(task);
                task = null;
            }
        }
        cursor.close();
        // The handle goes back to the manager only after the cursor is closed.
        this.dbManager.closeDatabase(database);
        return resultList;
    }

    /**
     * 查询当前用户的待完成任务
     */
    public List<MaintenanceTask> queryPendingTasksByEmployee(int pImageIndex, int pageSize,
                                                             String pedOne, String pedThree,
                                                             String location, String timeRange) {
        MaintenanceTask entity = null;
        List<MaintenanceTask> resultList = null;

        database = this.dbManager.getDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = dateFormat.format(new Date());
        // Selects state 2 top-level tasks assigned to the logged-in user that are not yet past
        // their end time. The user GUID from UserPrefs is always the first argument because its
        // placeholder comes first.
        StringBuffer sqlStr = new StringBuffer("SELECT t.* FROM P_Task t where t.TSK_Complete = 2 " +
                "and TSK_Level = 1 and t.TSK_Emp_Guid = ? and t.TSK_EndTime>='" + nowTime + "' ");
        List<String> args = new ArrayList<String>();
        args.add(UserPrefs.getUserString("userGuid"));
        if (pedOne != null && !"".equals(pedOne)) {
            sqlStr.append(" and TSK_Ped_One =?");
            args.add(pedOne);
        }
        if (pedThree != null && !"".equals(pedThree)) {
            sqlStr.append(" and TSK_Ped_Three =?");
            args.add(pedThree);
        }
        if (location != null && !"".equals(location)) {
            sqlStr.append(" and TSK_Location =?");
            args.add(location);
        }

        if (timeRange != null && !"".equals(timeRange)) {
            //时间范围格式为 开始时间至结束时间
            String[] split = timeRange.split("\u81f3");
            String startTime = split[0];
            String endTime = split[1];
            sqlStr.append(" and TSK_StartTime =?");
            args.add(startTime);
            sqlStr.append(" and TSK_EndTime =?");
            args.add(endTime);
        }

        // SQLite reads LIMIT a,b as offset a and count b. For example, pImageIndex 20 and pageSize
        // 10 return rows 21 to 30 in location order.
        sqlStr.append(" order by TSK_Location ").append(" "
                + " limit ?,? ");
        // These are added after all filter values because the limit placeholders come last in the
        // SQL.
        args.add(String.valueOf(pImageIndex));
        args.add(String.valueOf(pageSize));
        Cursor cursor = database.rawQuery(sqlStr.toString(), args.toArray(new String[0]));

        // Returns null for an empty page, for example an offset past the last row.
        if (cursor != null && cursor.getCount() > 0) {
            resultList = new ArrayList<MaintenanceTask>();
            while (cursor.moveToNext()) {
                entity = readTask(cursor);
                resultList.add(entity);
                entity = null;
            }
        }
        cursor.close();
        this.dbManager.closeDatabase(database);
        return resultList;
    }

    /**
     * 根据GUID查询二级维保项目数据
     */
    public List<MaintenanceTask> findLevelTwoChildren(String parentGuid) {
        MaintenanceTask entity = null;
        List<MaintenanceTask> resultList = null;
        database = this.dbManager.getDatabase();

        // Selects only level 2 rows under the given parent; the result is null when none match.
        StringBuffer sqlStr = new StringBuffer("SELECT * FROM P_Task  where  TSK_Level = 2 and TSK_Parent_Guid = ? ");
        Cursor cursor = database.rawQuery(sqlStr.toString(), new String[]{parentGuid});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    resultList = new ArrayList<MaintenanceTask>();
                    while (cursor.moveToNext()) {
                        entity = readTask(cursor);
                        resultList.add(entity);
                        entity = null;
                    }
                }
            } catch (Exception pE) {
                // A mapping error is printed, and the rows read before it are still returned.
                pE.printStackTrace();
            }
            cursor.close();

        }
        this.dbManager.closeDatabase(database);
        return resultList;
    }

    /**
     * 将保养任务下发到员工,改变任务状态
     */
    public void updateTaskEmployee(SQLiteDatabase database, String tskGuid, MaintenanceTask task) {
        // Uses the caller's handle without opening or closing it, so insertAll can call it inside
        // its transaction.
        ContentValues values = new ContentValues();
        values.put("TSK_Complete", task.getTskComplete());
        values.put("TSK_Emp_Guid", task.getTskEmpGuid());
        values.put("TSK_Emp_CnName", task.getTskEmpCnName());
        // Rows already at state 3 or above are left unchanged. A null state on the task writes SQL
        // NULL into TSK_Complete.
        database.update("P_Task", values, "TSK_Guid = ? and TSK_Complete <3 ", new String[]{tskGuid});

    }

    /**
     * 保存保养任务时,更改备注与任务状态
     */
    public void updateTaskStateAndRemark(String taskGuid, int stateCheck, String remask) {
        // Uses a local handle and leaves the shared field alone. It changes every row with this
        // GUID, whatever its level or current state.
        SQLiteDatabase database = this.dbManager.getDatabase();
        ContentValues values = new ContentValues();
        values.put("TSK_Complete", stateCheck);
        values.put("TSK_Remark", remask);
        database.update("P_Task", values, "TSK_Guid = ? ", new String[]{taskGuid});
        this.dbManager.closeDatabase(database);
    }

    /**
     * 转派任务给其他员工时,更改任务状态与任务员工信息
     */
    public void updateTaskStateAndEmployee(String taskGuid, String employeeGuid, String employeeCnName, int stateCheck) {
        // Unlike updateTaskEmployee, this update has no state guard, so it also overwrites a row
        // at state 3 or above.
        SQLiteDatabase database = this.dbManager.getDatabase();
        ContentValues values = new ContentValues();
        values.put("TSK_Complete", stateCheck);
        values.put("TSK_Emp_Guid", employeeGuid);
        values.put("TSK_Emp_CnName", employeeCnName);
        database.update("P_Task", values, "TSK_Guid = ? ", new String[]{taskGuid});
        this.dbManager.closeDatabase(database);
    }

    /**
     * Applies the same state, level, user, end-time and filter conditions as
     * queryPendingTasksByEmployee but without paging, so it gives the total across all pages.
     */
    public long countPendingTasks(String pedOne, String pedThree, String location, String timeRange) {
        long count = 0;
        database = this.dbManager.getDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = dateFormat.format(new Date());
        StringBuffer sqlStr = new StringBuffer("SELECT count(*) FROM P_Task  where TSK_Complete =2 " +
                "and TSK_Level = 1 and TSK_Emp_Guid = ? and TSK_EndTime>='" + nowTime + "' ");
        List<String> args = new ArrayList<String>();
        args.add(UserPrefs.getUserString("userGuid"));
        if (pedOne != null && !"".equals(pedOne)) {
            sqlStr.append(" and TSK_Ped_One =?");
            args.add(pedOne);
        }
        if (pedThree != null && !"".equals(pedThree)) {
            sqlStr.append(" and TSK_Ped_Three =?");
            args.add(pedThree);
        }
        if (location != null && !"".equals(location)) {
            sqlStr.append(" and TSK_Location =?");
            args.add(location);
        }

        if (timeRange != null && !"".equals(timeRange)) {
            //时间范围格式为 开始时间至结束时间
            String[] split = timeRange.split("\u81f3");
            String startTime = split[0];
            String endTime = split[1];
            sqlStr.append(" and TSK_StartTime =?");
            args.add(startTime);
            sqlStr.append(" and TSK_EndTime =?");
            args.add(endTime);
        }
        Cursor cursor = database.rawQuery(sqlStr.toString(), args.toArray(new String[0]));
        if (cursor != null) {
            try {
                // count(*) yields one row, so the result is 0 when nothing matches. If an
                // exception is thrown, it is printed and count stays 0.
                cursor.moveToFirst();
                count = cursor.getLong(0);
                cursor.close();

            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
        this.dbManager.closeDatabase(database);
        return count;

    }

    public List<MaintenanceTask> findAllChildTasks(String taskGuid) {
        MaintenanceTask entity = null;
        List<MaintenanceTask> resultList = new ArrayList<MaintenanceTask>();
        database = this.dbManager.getDatabase();
        // Matches children at any level or state. Unlike findLevelTwoChildren, the result is an
        // empty list, never null, when there are none.
        StringBuffer sqlStr = new StringBuffer("SELECT * FROM P_Task  where TSK_Parent_Guid = ?  ");

        Cursor cursor = database.rawQuery(sqlStr.toString(), new String[]{taskGuid});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        entity = readTask(cursor);
                        resultList.add(entity);
                        entity = null;
                    }
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
            cursor.close();

        }
        this.dbManager.closeDatabase(database);
        return resultList;
    }

    /**
     * 保存保养任务时,根据子项GUID更改父项项任务备注与任务状态
     */
    public void updateParentTaskStateAndRemark(String taskGuid, int stateCheck, String remask) {
        SQLiteDatabase database = this.dbManager.getDatabase();
        ContentValues values = new ContentValues();
        values.put("TSK_Complete", stateCheck);
        values.put("TSK_Remark", remask);
        // The subquery finds the parent of the given child, and the parent changes only if its
        // state is currently 3. An unknown child GUID makes the subquery yield NULL, so no row is
        // updated.
        database.update("P_Task",
                values, " TSK_Guid = (select TSK_Parent_Guid from P_Task where TSK_Guid = ? ) and TSK_Complete = 3 ", new String[]{taskGuid});
        this.dbManager.closeDatabase(database);
    }

    /**
     * 根据GUID查询保养任务
     */
    public MaintenanceTask findTaskByGuid(String taskGuid) {
        MaintenanceTask entity = null;
        MaintenanceTask resultList = null;
        database = this.dbManager.getDatabase();

        StringBuffer sqlStr = new StringBuffer("SELECT * FROM P_Task  where TSK_Guid = ?  ");
        Cursor cursor = database.rawQuery(sqlStr.toString(), new String[]{taskGuid});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // If several rows share the GUID, the loop keeps the last one read; the result
                    // is null when none match.
                    while (cursor.moveToNext()) {
                        entity = readTask(cursor);
                        resultList = entity;
                        entity = null;
                    }
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }
            cursor.close();
        }
        this.dbManager.closeDatabase(database);
        return resultList;
    }

}
