/*
 * Persists and reads Q_TaskDetail rows. saveTaskDetails checks each detail with countByGuid and
 * inserts only those whose guid is not yet stored. readTaskDetail maps a cursor row to a
 * QTaskDetail, both for the queries here and for the joined upload query in TaskDao. Methods fetch
 * the database from the manager and leave it open, and several keep it in the public database
 * field.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.List;

public class TaskDetailDao2 extends BaseDao {

	private TlDatabaseManager dbHelper;
	public SQLiteDatabase database = null;

	public TaskDetailDao2(Context context) {
		super(context);
		dbHelper = TlDatabaseManager.getInstance(context);
	}

	// 获取最大的id
	public int getMaxId() {
		// max() always gives one row, so moveToFirst succeeds; on an empty table that row holds
		// NULL.
		database = dbHelper.getDatabase();
		Cursor cursor = database.rawQuery(
				"select max(TSKD_Autoid) as maxId from Q_TaskDetail ", null);
		cursor.moveToFirst();
		int maxId = cursor.getInt(cursor.getColumnIndex("maxId"));
		cursor.close();
		return maxId;
	}

	public long countByGuid(String guid) {
		// Returns how many rows carry exactly this guid; saveTaskDetails treats any count above 0
		// as already stored.
		SQLiteDatabase db = dbHelper.getDatabase();
		Cursor cursor = db.rawQuery(
				"select count(*) from Q_TaskDetail where TSKD_Guid = ?",
				new String[] { guid });
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	// 存到本地，已存在的忽略
	public long saveTaskDetails(List<QTaskDetail> list) {
		// flag is the insert result of the last new detail; skipped duplicates do not change it,
		// so a list made only of known details returns 0.
		long flag = 0;
		if (list == null)
			return -1;
		database = dbHelper.getDatabase();
		for (QTaskDetail bean : list) {
			// 表中的guid已经存在则跳过
			if (countByGuid(bean.getTskdGuid()) > 0) {
				continue;
			}
			// Each new detail is inserted on its own, without a transaction, so earlier rows stay
			// saved if a later one fails.
			ContentValues contentValues = new ContentValues();
			contentValues.put("TSKD_Autoid", bean.getTskdAutoId());
			contentValues.put("TSKD_Guid", bean.getTskdGuid());
			contentValues.put("TSKD_Parent_Guid", bean.getTskdParentGuid());
			contentValues.put("TSKD_Code", bean.getTskdCode());
			contentValues.put("TSKD_TSK_Guid", bean.getTskdTskGuid());
			contentValues.put("TSKD_Emp_Guid", bean.getTskdEmpGuid());
			contentValues.put("TSKD_Emp_CnName", bean.getTskdEmpCnName());
			contentValues.put("TSKD_PP_Guid", bean.getTskdPpGuid());
			contentValues.put("TSKD_PP_Name", bean.getTskdPpName());
			contentValues.put("TSKD_Complete", bean.getTskdComplete());
			contentValues.put("TSKD_CompleteTime", bean.getTskdCompleteTime());
			contentValues.put("TSKD_AddTime", bean.getTskdAddTime());
			contentValues.put("TSKD_State", bean.getTskdState());
			contentValues.put("TSKD_IState", bean.getTskdIstate());
			contentValues.put("TSKD_Title", bean.getTskdTitle());
			contentValues.put("TSKD_Remark", bean.getTskdRemark());
			// An exception on one row is printed, and the loop continues with the next detail.
			try {
				flag = database.insert("Q_TaskDetail", null, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Public so that TaskDao.listUploads can read the TSKD_ columns from a joined row; the cursor
	 * must already be positioned on a row.
	 */
	public QTaskDetail readTaskDetail(Cursor cursor) {
		QTaskDetail bean = new QTaskDetail();
		bean.setTskdAutoId(cursor.getInt(cursor.getColumnIndex("TSKD_Autoid")));
		bean.setTskdGuid(cursor.getString(cursor.getColumnIndex("TSKD_Guid")));
		bean.setTskdParentGuid(cursor.getString(cursor.getColumnIndex("TSKD_Parent_Guid")));
		bean.setTskdCode(cursor.getString(cursor.getColumnIndex("TSKD_Code")));
		bean.setTskdTskGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_TSK_Guid")));
		bean.setTskdEmpGuid(cursor.getString(cursor
				.getColumnIndex("TSKD_Emp_Guid")));
		bean.setTskdEmpCnName(cursor.getString(cursor
				.getColumnIndex("TSKD_Emp_CnName")));
		bean.setTskdPpGuid(cursor.getString(cursor.getColumnIndex("TSKD_PP_Guid")));
		bean.setTskdPpName(cursor.getString(cursor.getColumnIndex("TSKD_PP_Name")));
		bean.setTskdComplete(cursor.getInt(cursor
				.getColumnIndex("TSKD_Complete")));
		bean.setTskdCompleteTime(cursor.getString(cursor
				.getColumnIndex("TSKD_CompleteTime")));
		bean.setTskdAddTime(cursor.getString(cursor.getColumnIndex("TSKD_AddTime")));
		bean.setTskdState(cursor.getString(cursor.getColumnIndex("TSKD_State")));
		bean.setTskdIstate(cursor.getInt(cursor.getColumnIndex("TSKD_IState")));
		bean.setTskdRemark(cursor.getString(cursor.getColumnIndex("TSKD_Remark")));
		bean.setTskdTitle(cursor.getString(cursor.getColumnIndex("TSKD_Title")));

		return bean;
	}

	public int deleteByGuid(String guid) {
		SQLiteDatabase db = dbHelper.getDatabase();
		// Returns the number of rows removed, which is 0 when the guid is absent; exceptions are
		// not caught.
		return db.delete("Q_TaskDetail", "TSKD_Guid = ?", new String[] { guid });
	}

	// 根据父guid查询详情
	public QTaskDetail findByParentGuid(String guid) {
		QTaskDetail bean = null;
		database = dbHelper.getDatabase();
		Cursor cursor = database
				.rawQuery(
						"select * from Q_TaskDetail where TSKD_Parent_Guid = ?",
						new String[] { guid });
		if (cursor != null && cursor.getCount() > 0) {
			// When several details share the parent guid, each one replaces bean, so the last row
			// read is returned; null means no row matched.
			while (cursor.moveToNext()) {
				bean = readTaskDetail(cursor);
			}
		}
		cursor.close();
		return bean;
	}

}
