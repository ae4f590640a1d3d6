/*
 * Sets the completion flag and remark of one S_Task row, matched by TSK_Guid, on a handle from
 * TlDatabaseManager that is released right after the update.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.db.TlDatabaseManager;

/**
 * 对任务表除巡检结果之外的操作
 * 
 * 
 */
public class TaskUpdateDao extends BaseDao {

	private TlDatabaseManager dbHelper = null;

	public TaskUpdateDao(Context context) {
		super(context);
		dbHelper = TlDatabaseManager.getInstance(context);
	}

	/**
	 * The update's row count is discarded, so a guid with no matching row changes nothing
	 * silently. A null remark is written as NULL.
	 */
	public void updateComplete(String guid, int complete, String remark) {
		SQLiteDatabase database = dbHelper.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("TSK_Complete", complete);
		cv.put("TSK_Remark", remark);
		database.update("S_Task", cv, "TSK_Guid = ? ", new String[] { guid });
		dbHelper.closeDatabase(database);
	}
}
