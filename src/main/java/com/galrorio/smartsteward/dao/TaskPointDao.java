/*
 * Manages the local table of inspection plan points, tb_sdo_task_point. insertAll replaces the
 * whole table with a given list. For each point it asks CruiseResultDao whether a result already
 * exists for that guid, and if so stores the point with IState 3. The find methods map rows
 * through fromCursor. findByStateAndStep and getStepNames filter by IState, and the step name "全部"
 * means no step filter. updateState later moves one point to a new IState.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计划点
 * 
 */
public class TaskPointDao extends BaseDao {

	/**
	 * Kept so exists can build a CruiseResultDao.
	 */
	private Context context5 = null;
	/**
	 * Reassigned by every method that calls getDatabase, including deleteAll when insertAll calls
	 * it.
	 */
	private SQLiteDatabase database = null;
	private TlDatabaseManager dbHelper = null;

	public TaskPointDao(Context context) {
		super(context);
		context5 = context;
		dbHelper = TlDatabaseManager.getInstance(context5);
	}

	/**
	 * Maps the current row by column name without moving the cursor. IsTimeOut, IsComplete and
	 * IState are read as int; isAllRight and the rest are read as strings.
	 */
	public static SDoTaskPointBean fromCursor(Cursor cursor) {

		SDoTaskPointBean taskPoint = new SDoTaskPointBean();
		taskPoint.setSdtpAutoId(cursor.getInt(cursor
				.getColumnIndex("sdtpAutoId")));
		taskPoint.setSdtpGuid(cursor.getString(cursor
				.getColumnIndex("sdtpGuid")));
		taskPoint.setSdtpSdtGuid(cursor.getString(cursor
				.getColumnIndex("sdtpSdtGuid")));
		taskPoint.setSdtpStgGuid(cursor.getString(cursor
				.getColumnIndex("sdtpStgGuid")));
		taskPoint.setSdtpSteGuid(cursor.getString(cursor
				.getColumnIndex("sdtpSteGuid")));
		taskPoint.setSdtpSteName(cursor.getString(cursor
				.getColumnIndex("sdtpSteName")));
		taskPoint.setSdtpStpGuid(cursor.getString(cursor
				.getColumnIndex("sdtpStpGuid")));
		taskPoint.setSdtpStpName(cursor.getString(cursor
				.getColumnIndex("sdtpStpName")));
		taskPoint.setSdtpProjectGuid(cursor.getString(cursor
				.getColumnIndex("sdtpProjectGuid")));
		taskPoint.setSdtpProjectName(cursor.getString(cursor
				.getColumnIndex("sdtpProjectName")));
		taskPoint.setSdtpStartTime(cursor.getString(cursor
				.getColumnIndex("sdtpStartTime")));
		taskPoint.setSdtpEndTime(cursor.getString(cursor
				.getColumnIndex("sdtpEndTime")));
		taskPoint.setSdtpStfGuid(cursor.getString(cursor
				.getColumnIndex("sdtpStfGuid")));
		taskPoint.setSdtpStfName(cursor.getString(cursor
				.getColumnIndex("sdtpStfName")));
		taskPoint.setSdtpIsTimeOut(cursor.getInt(cursor
				.getColumnIndex("sdtpIsTimeOut")));
		taskPoint.setSdtpIsComplete(cursor.getInt(cursor
				.getColumnIndex("sdtpIsComplete")));
		taskPoint.setSdtpAddTime(cursor.getString(cursor
				.getColumnIndex("sdtpAddTime")));
		taskPoint.setSdtpIState(cursor.getInt(cursor
				.getColumnIndex("sdtpIState")));
		taskPoint.setSdtpCode(cursor.getString(cursor
				.getColumnIndex("sdtpCode")));
		taskPoint.setIsAllRight(cursor.getString(cursor
				.getColumnIndex("isAllRight")));
		taskPoint.setSdtpLocation(cursor
				.getString(cursor.getColumnIndex("sdtpLocation")));

		return taskPoint;
	}

	/**
	 * 根据sdtpGuid在巡检结果表里判断是否已做过
	 * 
	 * @param bean
	 * @return
	 */
	private boolean exists(SDoTaskPointBean bean) {
		// A new CruiseResultDao is built on every call, so insertAll creates one per point in the
		// list.
		CruiseResultDao dao = new CruiseResultDao(context5);
		return dao.existsBySdtpGuid(bean.getSdtpGuid());
	}

	/**
	 * 清空巡检点表
	 * 
	 * @return
	 */
	public int deleteAll() {
		database = dbHelper.getDatabase();
		// A null where clause removes every row; the return value is the number of rows deleted.
		return database.delete("tb_sdo_task_point", null, null);
	}

	/**
	 * 通过要删除的状态，删除对应的巡检点
	 * 
	 * @return
	 */
	public int deleteByIsComplete(int iscomplete) {
		database = dbHelper.getDatabase();
		// The status is bound as its decimal text; for example, 1 is passed as "1".
		return database.delete("tb_sdo_task_point", " sdtpIsComplete = ? ",
				new String[] { String.valueOf(iscomplete) });
	}

	/**
	 * Replaces the whole point table with pointList. deleteAll runs inside the transaction, so the
	 * delete is rolled back together with the inserts.
	 */
	public long insertAll(List<SDoTaskPointBean> pointList) {
		// A null or empty list returns -1 and leaves the table untouched. A failed load also returns
		// -1; otherwise the result is 0.
		if (pointList == null || pointList.size() <= 0) {
			return -1;
		}
		
		String sql = "INSERT INTO tb_sdo_task_point(sdtpAutoId, sdtpGuid, sdtpSdtGuid, sdtpStgGuid, sdtpSteGuid, sdtpSteName, sdtpStpGuid, sdtpStpName,"
					+"sdtpProjectGuid, sdtpProjectName, sdtpStartTime, sdtpEndTime, sdtpStfGuid, sdtpStfName, sdtpIsTimeOut, sdtpIsComplete,"
					+"sdtpAddTime, sdtpIState, sdtpCode, isAllRight, sdtpLocation) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		database = dbHelper.getDatabase();
		// Compiled once and reused for every point, with each bind replacing the previous point's
		// value at the same position.
		SQLiteStatement stmt = database.compileStatement(sql);
		try {
			// 完成点表数据加载前清空本地旧数据
			database.beginTransaction();
			deleteAll();
			for (SDoTaskPointBean bean : pointList) {
				// Positions follow the 21-column list. IState is position 18 and is bound in the
				// branch below.
				int i = 1;
				stmt.bindLong(i++, bean.getSdtpAutoId() == null ? 0 : bean.getSdtpAutoId());
				stmt.bindString(i++, bean.getSdtpGuid() == null ? "" : bean.getSdtpGuid());
				stmt.bindString(i++, bean.getSdtpSdtGuid() == null ? "" : bean.getSdtpSdtGuid());
				stmt.bindString(i++, bean.getSdtpStgGuid() == null ? "" : bean.getSdtpStgGuid());
				stmt.bindString(i++, bean.getSdtpSteGuid() == null ? "" : bean.getSdtpSteGuid());
				stmt.bindString(i++, bean.getSdtpSteName() == null ? "" : bean.getSdtpSteName());
				stmt.bindString(i++, bean.getSdtpStpGuid() == null ? "" : bean.getSdtpStpGuid());
				stmt.bindString(i++, bean.getSdtpStpName() == null ? "" : bean.getSdtpStpName());
				stmt.bindString(i++, bean.getSdtpProjectGuid() == null ? "" : bean.getSdtpProjectGuid());
				stmt.bindString(i++, bean.getSdtpProjectName() == null ? "" : bean.getSdtpProjectName());
				stmt.bindString(i++, bean.getSdtpStartTime() == null ? "" : bean.getSdtpStartTime());
				stmt.bindString(i++, bean.getSdtpEndTime() == null ? "" : bean.getSdtpEndTime());
				stmt.bindString(i++, bean.getSdtpStfGuid() == null ? "" : bean.getSdtpStfGuid());
				stmt.bindString(i++, bean.getSdtpStfName() == null ? "" : bean.getSdtpStfName());
				stmt.bindLong(i++, bean.getSdtpIsTimeOut() == null ? 0 : bean.getSdtpIsTimeOut());
				// A missing completion flag is stored as -1, whereas a missing timeout flag above
				// is stored as 0.
				stmt.bindLong(i++, bean.getSdtpIsComplete() == null ? -1 : bean.getSdtpIsComplete());
				stmt.bindString(i++, bean.getSdtpAddTime() == null ? "" : bean.getSdtpAddTime());

				// 做过的点巡检状态改成完成
				if (exists(bean)) {
					stmt.bindLong(i++,3);
				} else {
					//未做过的点沿用原状态，为空时默认为1
					stmt.bindLong(i++,bean.getSdtpIState() == null ? 1: bean.getSdtpIState());
					}

				stmt.bindString(i++, bean.getSdtpCode() == null ? "" : bean.getSdtpCode());
				// A missing isAllRight is stored as the text "false", which fromCursor later reads
				// back as a string.
				stmt.bindString(i++,bean.getIsAllRight() == null ? "false" : bean.getIsAllRight());
				stmt.bindString(i++, bean.getSdtpLocation() == null ? "" : bean.getSdtpLocation());

				stmt.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Without setTransactionSuccessful, as after an exception, this rolls back the delete
			// together with any inserts made so far.
			if (database.isOpen()) {
				database.endTransaction();
			}

			if (stmt != null) {
				stmt.close();
			}
		}
		return 0;
	}

	/**
	 * Returns the last matching row, or null when there is none.
	 */
	public SDoTaskPointBean findByGuid(String sdtpGuid) {
		SDoTaskPointBean sDoTaskPointBean = null;

		database = dbHelper.getDatabase();
		String sql = "select * from tb_sdo_task_point where sdtpGuid = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { sdtpGuid });
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sDoTaskPointBean = fromCursor(cursor);
			}
		}
		cursor.close();
		return sDoTaskPointBean;
	}
	
	/**
	 * Returns an empty list, never null, when no point matches. An empty ste or "全部" includes
	 * every step; any other value keeps only points whose sdtpSteName equals it. The transaction
	 * is ended without being marked successful, but nothing is written in it.
	 */
	public List<SDoTaskPointBean> findByStateAndStep(String ste,int state){
		List<SDoTaskPointBean> list = new ArrayList<SDoTaskPointBean>();
		database =dbHelper.getDatabase();
		database.beginTransaction();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDate = simpleDate.format(new Date());
		StringBuffer sql = new StringBuffer(
				"SELECT t.* FROM tb_sdo_task_point t where t.sdtpIState =" + state);
		// Stays null when there is no step filter, since the SQL then has no placeholder to bind.
		String[] args = null;
		if (!TextUtils.isEmpty(ste) && !"全部".equals(ste) ) {
		sql.append(" and sdtpSteName = ?");
		args = new String[] { ste };
		}
		Cursor cursor = database.rawQuery(sql.toString(),args);
		 if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		 }	
		database.endTransaction();
		cursor.close();
		return list;
	}
	
	/**
	 * 获取计划过程名称列表
	 * @param ste 可能的过程名称（不影响查询结果）
	 * @param state 查询状态
	 * @param allRight 为false时只返回“全部”
	 * @return
	 */
	public List<String> getStepNames(String ste,int state,boolean allRight){
		// "全部" is always the first entry. If allRight is false, the list holds only that entry and
		// no query runs.
		List<String> stringList = new ArrayList<String>();
		stringList.add("全部");
		if(allRight){
		 
		database =dbHelper.getDatabase();
		database.beginTransaction();
		String sql = "SELECT * FROM tb_sdo_task_point t where t.sdtpIState =" + state;
		Cursor cursor = database.rawQuery(sql,null);
		 if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Reads by position rather than by name, so the value taken depends on the
				// sixth-from-zero column of the table's select * order.
				String stringTemp=cursor.getString(6);
				// Empty names and repeats are skipped, so each distinct name appears once, in the
				// order first seen.
				if(!com.galrorio.smartsteward.util.StringUtils.isEmpty(stringTemp)&&
						!stringList.contains(stringTemp))
				stringList.add(stringTemp);
			}
		 }	
		database.endTransaction();
		cursor.close();
		}
		return stringList;
	}

	public SDoTaskPointBean findByAutoId(int iAutoID) {
		SDoTaskPointBean sDoTaskPointBean = null;
		database = dbHelper.getDatabase();
		// The id is concatenated as quoted text; as an int it can only contribute digits and a
		// possible minus sign.
		String sql = "select * from tb_sdo_task_point where sdtpAutoId ='"
				+ iAutoID + "'";
		Cursor cursor = database.rawQuery(sql, null);
		// Returns the last matching row, or null when there is none.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sDoTaskPointBean = fromCursor(cursor);
			}
		}
		cursor.close();
		return sDoTaskPointBean;
	}

	/**
	 * The point with the given guid is moved to state value.
	 */
	public void updateState(String sdtpGuid, int value){
		// A local handle shadows the field. The update's row count is discarded, so an unknown
		// guid changes nothing and reports nothing.
		SQLiteDatabase database = dbHelper.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sdtpIState", value);
		
		database.update("tb_sdo_task_point", cv, "sdtpGuid = ? ",
				new String[]{sdtpGuid});
	}
	
}
