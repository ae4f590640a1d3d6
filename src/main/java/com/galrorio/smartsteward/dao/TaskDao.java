/*
 * Manages Q_Task rows and builds the upload list that pairs each pending task detail with its task
 * and files. saveTasks inserts new tasks, and for a guid already present it hands the bean to
 * updateTask instead. listUploads joins Q_TaskDetail with Q_Task and reads each joined row twice:
 * once with readTask from this class and once with TaskDetailDao2.readTaskDetail. It then asks
 * QTaskFileDao for the detail's files. Methods get the database from the manager without closing
 * it, and several keep it in the public database field.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.bean.QTask;
import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.bean.UploadBean;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class TaskDao extends BaseDao {
	private Context context = null;
	private TlDatabaseManager dbHelper;
	public SQLiteDatabase database = null;

	public TaskDao(Context context) {
		super(context);
		this.context = context;
		dbHelper = TlDatabaseManager.getInstance(context);
	}

	// 获取最大的id
	public int getMaxId() {
		// max() over the table always yields exactly one row, so moveToFirst works even when
		// Q_Task is empty; in that case maxId is read from a NULL value.
		database = dbHelper.getDatabase();
		Cursor cursor = database.rawQuery(
				"select max(TSK_AutoID) as maxId from Q_Task ", null);
		cursor.moveToFirst();
		int maxId = cursor.getInt(cursor.getColumnIndex("maxId"));
		cursor.close();
		return maxId;
	}

	public long countByGuid(String guid) {
		SQLiteDatabase db = dbHelper.getDatabase();
		// count(*) always returns one row, so column 0 can be read straight after moveToFirst.
		Cursor cursor = db
				.rawQuery(
						"select count(*) from Q_Task where TSK_Guid = ?",
						new String[] { guid });
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	public long saveTasks(List<QTask> list) {
		// flag ends as the row id, or -1, of the last inserted task; tasks routed to updateTask do
		// not change it, so a list made only of existing tasks returns 0.
		long flag = 0;
		if (list == null)
			return -1;
		database = dbHelper.getDatabase();
		for (QTask bean : list) {
			// guid已存在则只更新完成状态
			if (countByGuid(bean.getTskGuid()) > 0) {
				updateTask(bean.getTskGuid(), bean);
				continue;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("TSK_AutoId", bean.getTskAutoId());
			contentValues.put("TSK_Guid", bean.getTskGuid());
			contentValues.put("TSK_Code", bean.getTskCode());
			contentValues.put("TSK_Pty_Guid", bean.getTskPtyGuid());
			contentValues.put("TSK_Dep_Guid", bean.getTskDepGuid());
			contentValues.put("TSK_Dep_CnName", bean.getTskDepCnName());
			contentValues.put("TSK_PE_Guid", bean.getTskPeGuid());
			contentValues.put("TSK_PE_Name", bean.getTskPeName());
			contentValues.put("TSK_Complete", bean.getTskComplete());
			contentValues.put("TSK_CompleteTime", bean.getTskCompleteTime());
			contentValues.put("TSK_AddTime", bean.getTskAddTime());
			contentValues.put("TSK_Emp_Guid", bean.getTskEmpGuid());
			contentValues.put("TSK_PtyType", bean.getTskPtyType());
			contentValues.put("TSK_PtyType_Guid", bean.getTskPtyTypeGuid());
			contentValues.put("TSK_Project_Guid", bean.getTskProjectGuid());
			contentValues.put("TSK_ProjectName", bean.getTskProjectName());
			contentValues.put("TSK_Emp_CnName", bean.getTskEmpCnName());
			contentValues.put("TSK_Type", bean.getTskType());
			contentValues.put("TSK_RelationType", bean.getTskRelationType());
			contentValues.put("TSK_Floor_Guid", bean.getTskFloorGuid());
			contentValues.put("TSK_FloorName", bean.getTskFloorName());
			contentValues.put("TSK_Building_Guid", bean.getTskBuildingGuid());
			contentValues.put("TSK_BuildingName", bean.getTskBuildingName());
			contentValues.put("TSK_TSKL_Guid", bean.getTskTsklGuid());
			contentValues.put("TSK_IState", bean.getTskIstate());
			contentValues.put("TSK_State", bean.getTskState());
			contentValues.put("TSK_Title", bean.getTskTitle());
			// An exception from one insert is printed and skipped, so the remaining tasks are
			// still saved; there is no enclosing transaction.
			try {
				flag = database.insert("Q_Task", null, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Public because listUploads calls it on a joined row; it reads only TSK_ columns, whose names
	 * differ from the TSKD_ columns of the detail table.
	 */
	public QTask readTask(Cursor cursor) {
		QTask bean = new QTask();
		bean.setTskAutoId(cursor.getInt(cursor.getColumnIndex("TSK_AutoId")));
		bean.setTskGuid(cursor.getString(cursor.getColumnIndex("TSK_Guid")));
		bean.setTskCode(cursor.getString(cursor.getColumnIndex("TSK_Code")));
		bean.setTskPtyGuid(cursor.getString(cursor
				.getColumnIndex("TSK_Pty_Guid")));
		bean.setTskDepGuid(cursor.getString(cursor
				.getColumnIndex("TSK_Dep_Guid")));
		bean.setTskDepCnName(cursor.getString(cursor
				.getColumnIndex("TSK_Dep_CnName")));
		bean.setTskPeGuid(cursor.getString(cursor.getColumnIndex("TSK_PE_Guid")));
		bean.setTskPeName(cursor.getString(cursor.getColumnIndex("TSK_PE_Name")));
		bean.setTskComplete(cursor.getInt(cursor.getColumnIndex("TSK_Complete")));
		bean.setTskCompleteTime(cursor.getString(cursor
				.getColumnIndex("TSK_CompleteTime")));
		bean.setTskAddTime(cursor.getString(cursor.getColumnIndex("TSK_AddTime")));
		bean.setTskEmpGuid(cursor.getString(cursor.getColumnIndex("TSK_Emp_Guid")));
		bean.setTskPtyType(cursor.getString(cursor.getColumnIndex("TSK_PtyType")));
		bean.setTskPtyTypeGuid(cursor.getString(cursor
				.getColumnIndex("TSK_PtyType_Guid")));
		bean.setTskProjectGuid(cursor.getString(cursor
				.getColumnIndex("TSK_Project_Guid")));
		bean.setTskProjectName(cursor.getString(cursor
				.getColumnIndex("TSK_ProjectName")));
		bean.setTskEmpCnName(cursor.getString(cursor
				.getColumnIndex("TSK_Emp_CnName")));
		bean.setTskType(cursor.getString(cursor.getColumnIndex("TSK_Type")));
		bean.setTskRelationType(cursor
				.getInt(cursor.getColumnIndex("TSK_RelationType")));
		bean.setTskFloorGuid(cursor.getString(cursor
				.getColumnIndex("TSK_Floor_Guid")));
		bean.setTskFloorName(cursor.getString(cursor
				.getColumnIndex("TSK_FloorName")));
		bean.setTskBuildingGuid(cursor.getString(cursor
				.getColumnIndex("TSK_Building_Guid")));
		bean.setTskBuildingName(cursor.getString(cursor
				.getColumnIndex("TSK_BuildingName")));
		bean.setTskTsklGuid(cursor.getString(cursor
				.getColumnIndex("TSK_TSKL_Guid")));
		bean.setTskIstate(cursor.getInt(cursor.getColumnIndex("TSK_IState")));
		bean.setTskState(cursor.getString(cursor.getColumnIndex("TSK_State")));
		bean.setTskTitle(cursor.getString(cursor.getColumnIndex("TSK_Title")));

		return bean;
	}

	/**
	 * Writes only TSK_Complete, and only where the stored value is -1; a task stored with
	 * TSK_Complete 1 keeps 1 even if the bean carries 0. The affected row count is discarded.
	 */
	public void updateTask(String tskGuid, QTask bean) {
		SQLiteDatabase db = dbHelper.getDatabase();
		ContentValues values = new ContentValues();
		values.put("TSK_Complete", bean.getTskComplete());
		db.update("Q_Task", values,
				"TSK_Guid = ? and TSK_Complete =-1", new String[] { tskGuid });
	}

	// 获取未上传的任务信息
	public List<UploadBean> listUploads() {
		List<UploadBean> list = null;
		database = dbHelper.getDatabase();
		// Rows with TSKD_Complete = 0 or 1 are listed, both limited to the current user. The LEFT
		// JOIN keeps details whose task is missing. Newest details come first.
		Cursor cursor = database
				.rawQuery(
						"select t.*,td.*  from Q_TaskDetail td left join Q_Task t on td.TSKD_TSK_Guid = t.TSK_Guid " +
								" where (td.TSKD_Complete = 0 or td.TSKD_Complete = 1) and td.TSKD_Emp_Guid = ? order by td.TSKD_AutoID desc",
						new String[] { UserPrefs.getUserString("userGuid")});
		// The helper DAOs are built on each call from the stored context; readTaskDetail reads the
		// TSKD_ columns of the same cursor row that readTask reads.
		TaskDetailDao2 tdDao = new TaskDetailDao2(context);
		QTaskFileDao tfDao = new QTaskFileDao(context);
		// The list is created before the cursor is checked, so an empty result still returns an
		// empty list rather than null.
		list = new ArrayList<UploadBean>();
		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				UploadBean bean = new UploadBean();
				// Because of the LEFT JOIN, a detail without a matching task still produces a
				// QTask, built from that row's null task columns.
				QTask task = readTask(cursor);
				QTaskDetail td = tdDao.readTaskDetail(cursor);
				bean.setTask(task);
				bean.setTaskDetail(td);
				// 取出task detail 相关的文件
				bean.setFiles(tfDao.findByGroupGuid(td.getTskdGuid()));
				list.add(bean);
			}
		}
		cursor.close();
		return list;
	}

}
