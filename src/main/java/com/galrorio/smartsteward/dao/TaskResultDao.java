/*
 * Writes task execution results into S_Task_Result, one ContentValues insert per item, on a handle
 * from TlDatabaseManager that is released once after the loop. No transaction wraps the loop, so
 * each insert stands or fails on its own.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.data.STaskResult;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.List;

/**
 * 任务执行结果表
 * 
 */
public class TaskResultDao extends BaseDao {

	/**
	 * Used only to fetch the TlDatabaseManager singleton.
	 */
	private Context context8 = null;
	public SQLiteDatabase database = null;
	private TlDatabaseManager dbHelper = null;

	public TaskResultDao(Context context) {
		super(context);
		context8 = context;
		dbHelper = TlDatabaseManager.getInstance(context8);
	}

	/**
	 * Returns -1 for a null or empty list. Otherwise it returns the row id of the last insert,
	 * which SQLiteDatabase.insert reports as -1 if that row fails. For example, with three results
	 * where the second fails and the third succeeds, the third's row id is returned.
	 */
	public long insertAll(List<STaskResult> taskResultList) {

		long rowNum = -1;
		if (taskResultList != null && taskResultList.size() > 0) {
			rowNum = 0;

			database = dbHelper.getDatabase();

			for (STaskResult taskResult : taskResultList) {

				ContentValues value = new ContentValues();
				// Null getter results go in as SQL NULL rather than being replaced by "" or 0,
				// unlike the inserts in the other DAOs here.
				value.put("TR_AutoId", taskResult.getTrAutoId());
				value.put("TR_Guid", taskResult.getTrGuid());
				value.put("TR_TSKD_Guid", taskResult.getTrTskdGuid());
				value.put("TR_TSK_Guid", taskResult.getTrTskGuid());
				value.put("TR_TSK_Name", taskResult.getTrTskName());
				value.put("TR_SSI_Guid", taskResult.getTrSsiGuid());
				value.put("TR_SS_Guid", taskResult.getTrSsGuid());
				value.put("TR_Title", taskResult.getTrTitle());
				value.put("TR_Value", taskResult.getTrValue());
				value.put("TR_Unit", taskResult.getTrUnit());
				value.put("TR_State", taskResult.getTrState());
				value.put("TR_AddTime", taskResult.getTrAddTime());
				value.put("TR_Deal_Result", taskResult.getTrDealResult());
				value.put("TR_Deal_State", taskResult.getTrDealState());
				value.put("TR_Deal_EmpGuid", taskResult.getTrDealEmpGuid());
				value.put("TR_Deal_EmpName", taskResult.getTrDealEmpName());
				value.put("TR_Deal_Time", taskResult.getTrDealTime());
				value.put("TR_Org_Val", taskResult.getTrOrgVal());
				value.put("TR_MC_Guid", taskResult.getTrMcGuid());
				value.put("TR_Addr", taskResult.getTrAddr());

				try {
					// 返回最后一次插入的结果
					rowNum = database.insert("S_Task_Result", null, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			dbHelper.closeDatabase(database);
		}

		return rowNum;
	}
}
