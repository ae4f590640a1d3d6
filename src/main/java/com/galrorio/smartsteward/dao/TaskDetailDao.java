/*
 * Loads the detail rows of one task, each paired with the standard inspection item it refers to.
 * findByTaskGuid left-joins S_TaskDetail to S_Stand. For every result row it builds a
 * TaskDetailStand from two mappers that read the same cursor row: fromCursor here for the TSKD_
 * columns and StandDao.fromCursor for the SS_ columns. The handle comes from the TlDatabaseManager
 * singleton and is released after the cursor closes.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.data.STaskDetail;
import com.galrorio.smartsteward.data.TaskDetailStand;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 任务详细表dao层
 * 
 */
public class TaskDetailDao extends BaseDao {

	/**
	 * Also passed on to StandDao so its row mapper can be reused.
	 */
	private Context context7 = null;
	private SQLiteDatabase database = null;
	private TlDatabaseManager dbHelper = null;

	public TaskDetailDao(Context context) {
		super(context);
		context7 = context;
		dbHelper = TlDatabaseManager.getInstance(context7);
	}

	/**
	 * Static, so any caller holding a cursor with the TSKD_ columns can use it without a DAO
	 * instance. It reads the current row without advancing the cursor. AutoID, Complete and IState
	 * are read as int; the rest are read as strings.
	 */
	public static STaskDetail fromCursor(Cursor cursor) {
		STaskDetail taskDetail = new STaskDetail();
		taskDetail.setTskdAutoId(cursor.getInt(cursor
				.getColumnIndex("TSKD_AutoID")));
		taskDetail.setTskdGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_Guid")));
		taskDetail.setTskdParentGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_Parent_Guid")));
		taskDetail.setTskdCode(cursor.getString(cursor
				.getColumnIndex("TSKD_Code")));
		taskDetail.setTskdTskGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_TSK_Guid")));
		taskDetail.setTskdEmpGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_Emp_Guid")));
		taskDetail.setTskdEmpCnName(cursor.getString(cursor
				.getColumnIndex("TSKD_Emp_CnName")));
		taskDetail.setTskdComplete(cursor.getInt(cursor
				.getColumnIndex("TSKD_Complete")));
		taskDetail.setTskdCompleteTime(cursor.getString(cursor
				.getColumnIndex("TSKD_CompleteTime")));
		taskDetail.setTskdAddTime(cursor.getString(cursor
				.getColumnIndex("TSKD_AddTime")));
		taskDetail.setTskdState(cursor.getString(cursor
				.getColumnIndex("TSKD_State")));
		taskDetail.setTskdIstate(cursor.getInt(cursor
				.getColumnIndex("TSKD_IState")));
		taskDetail.setTskdRemark(cursor.getString(cursor
				.getColumnIndex("TSKD_Remark")));
		taskDetail.setTskdDiGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_DI_Guid")));
		taskDetail.setTskdDiName(cursor.getString(cursor
				.getColumnIndex("TSKD_DI_Name")));
		taskDetail.setTskdSsGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_SS_Guid")));
		taskDetail.setTskdPeGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_PE_Guid")));
		taskDetail.setTskdTitle(cursor.getString(cursor
				.getColumnIndex("TSKD_Title")));
		taskDetail.setTskdMaxVal(cursor.getString(cursor
				.getColumnIndex("TSKD_MaxVal")));
		taskDetail.setTskdMinVal(cursor.getString(cursor
				.getColumnIndex("TSKD_MinVal")));
		taskDetail.setTskdStandVal(cursor.getString(cursor
				.getColumnIndex("TSKD_StandVal")));
		
		return taskDetail;
	}

	/**
	 * Returns null rather than an empty list when the task has no detail rows, so callers must
	 * check for null.
	 */
	public List<TaskDetailStand> findByTaskGuid(String tskGuid) {

		List<TaskDetailStand> taskDetailStandList = null;
		database = dbHelper.getDatabase();
		
		// The left join keeps detail rows that have no matching S_Stand row. Their SS_ columns
		// come back NULL, so the stand built for them has null strings and 0 in its int fields.
		String sql = "select d.*,s.* from S_TaskDetail d left join S_Stand s on d.TSKD_SS_Guid = s.SS_Guid where TSKD_TSK_Guid = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { tskGuid });
		if (cursor != null && cursor.getCount() > 0) {
			taskDetailStandList = new LinkedList<TaskDetailStand>();
			// Only the fromCursor mapper of this StandDao is used.
			StandDao standDao = new StandDao(context7);
			// A fresh cursor sits before the first row, so moveToNext visits each row exactly
			// once.
			while (cursor.moveToNext()) {
				TaskDetailStand taskDetailStand = new TaskDetailStand();
				
				taskDetailStand.setDetail(fromCursor(cursor));
				taskDetailStand.setStand(standDao.fromCursor(cursor));
				
				taskDetailStandList.add(taskDetailStand);
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		dbHelper.closeDatabase(database);

		return taskDetailStandList;
	}
}
