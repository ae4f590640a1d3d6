/*
 * Stores task items in the P_TaskItem table of the shared SQLite database from TlDatabaseManager
 * and reads them back for upload. Public methods fetch the database into the public db field, work
 * on it, and hand it back through closeDatabase. The helpers that take a SQLiteDatabase argument
 * (deleteExpired, countByGuid, updateResult) run on the caller's handle, so saveItems can use them
 * inside its own transaction. Items move through TSKI_State: saveItems stores downloaded items,
 * saveResults stores answered ones at state 0, getUploadList gathers every task that has state-0
 * items, and updateStateByTask or resetTask change a task's items afterwards.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.bean.UploadMaintenanceBean;
import com.galrorio.smartsteward.data.MaintenanceTaskItem;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaintenanceTaskDao2 extends BaseDao {

	/**
	 * Kept only to construct the TaskFileDao that getUploadList uses for attachments.
	 */
	private Context context13 = null;
	private TlDatabaseManager dbHelper;
	/**
	 * Reassigned by every method that opens the database, so it holds whichever handle was fetched
	 * last; the helpers that take a handle use their argument instead.
	 */
	public SQLiteDatabase db = null;

	public MaintenanceTaskDao2(Context context) {
		super(context);
		context13 = context;
		dbHelper = TlDatabaseManager.getInstance(context);
	}
	
	
	// 删除添加时间早于40天前的巡检项
	public int deleteExpired(SQLiteDatabase db){
		int result = 0;		
		// The cutoff is compared as text, so it must use the same fixed-width year-to-second
		// layout as stored TSKI_AddTime values for text order to match time order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderTime = sdf.format(new Date());
		orderTime = DateUtil.shiftDateString("dd", -40, orderTime);
		
		// A row stored with an empty TSKI_AddTime (saveItems binds "" for a null time) sorts
		// before any cutoff and is deleted on the next purge.
		String sqlWhere = " TSKI_AddTime<? " ;
		String[] sqlWhereArgs = new String[]{orderTime};
		
		// Returns the number of rows removed; it runs on the caller's handle, so it joins the
		// transaction in saveItems.
		result = db.delete("P_TaskItem", sqlWhere,sqlWhereArgs);
		
		return result;		
	}
	
	

	/**
	 * count(*) always yields exactly one row, so moveToFirst needs no check; 0 means the guid is
	 * not stored.
	 */
	public long countByGuid(SQLiteDatabase db, String guid) {
		long count = 0;

		String sql = "select count(*) from P_TaskItem where TSKI_Guid = ?";
		String[] sqlargs = new String[] { guid };
		Cursor cursor = db.rawQuery(sql, sqlargs);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		return count;

	}
	
	/**
	 * Inserts new task items in one transaction. Returns -1 for a null list or a failed batch,
	 * otherwise 0. A caught exception rolls back the whole batch, including the expiry purge.
	 */
	public long saveItems(List<MaintenanceTaskItem> items) {
		long result = -1;
		if (items == null) {
			return result;
		}

		String sql = "INSERT INTO P_TaskItem(TSKI_AutoID,TSKI_Guid,TSKI_TSK_Guid,TSKI_Title,TSKI_State,TSKI_Result,TSKI_Remark,TSKI_PS_Guid,TSKI_PSI_Guid,TSKI_AddTime) VALUES(?,?,?,?,?,?,?,?,?,?)";

		SQLiteStatement stmt = null;
		// Kept in the shared db field and released through closeDatabase in the finally block.
		db = dbHelper.getDatabase();		
		db.beginTransaction();
		try {
			
			// The purge runs inside the same transaction, so a rolled-back batch also keeps the
			// expired rows.
			deleteExpired(db);
			
			stmt = db.compileStatement(sql);

			for (MaintenanceTaskItem item : items) {
				// 是否已存在，检查时校验guid，如果存在的话放弃这些数据
				if( countByGuid( db,  item.getTskiGuid() == null ? "" : item.getTskiGuid()) > 0 ){
					// A stored guid is never inserted twice. Only an incoming item at state 1
					// carries its result over, and updateResult skips rows already at state 1:
					// stored state 0 with incoming state 1 copies the result, while stored state 1
					// keeps its own.
					if( item.getTskiState() != null && item.getTskiState()==1 ){
						//更新结果
						updateResult(db, item.getTskiGuid(), item);						
					}
					
					continue;
				}

				// Nulls become defaults rather than SQL NULL: 0 for AutoID, -1 for state and the
				// empty string for text; -1 is the same state resetTask writes.
				stmt.bindLong(1, item.getTskiAutoId() == null ? 0 : item.getTskiAutoId());
				stmt.bindString(2, item.getTskiGuid() == null ? "" : item.getTskiGuid());
				stmt.bindString(3, item.getTskiTskGuid() == null ? "" : item.getTskiTskGuid());
				stmt.bindString(4, item.getTskiTitle() == null ? "" : item.getTskiTitle());
				stmt.bindLong(5, item.getTskiState() == null ? -1 : item.getTskiState());
				stmt.bindString(6, item.getTskiResult() == null ? "" : item.getTskiResult());
				stmt.bindString(7, item.getTskiRemark() == null ? "" : item.getTskiRemark());
				stmt.bindString(8, item.getTskiPsGuid() == null ? "" : item.getTskiPsGuid());
				stmt.bindString(9, item.getTskiPsiGuid() == null ? "" : item.getTskiPsiGuid());
				stmt.bindString(10, item.getTskiAddTime() == null ? "" : item.getTskiAddTime());	
			

				// The one compiled statement is reused for each row, with all ten positions bound
				// again before each insert.
				stmt.executeInsert();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still ends the transaction without success, closes the statement
			// and releases the database before -1 is returned.
			return result;
		} finally {
			db.endTransaction();
			if (stmt != null) {
				stmt.close();
			}
			dbHelper.closeDatabase(db);
		}

		result = 0;
		return result;
	}

	
	/**
	 * Columns are read by name, so the cursor must carry every TSKI_ column used here, as SELECT *
	 * does; a NULL AutoID or state reads back as 0 from getInt.
	 */
	public MaintenanceTaskItem fromCursor(Cursor cursor){
		MaintenanceTaskItem item = new MaintenanceTaskItem();
		
		item.setTskiAutoId(cursor.getInt(cursor.getColumnIndex("TSKI_AutoID")));
		item.setTskiGuid(cursor.getString(cursor.getColumnIndex("TSKI_Guid")));
		item.setTskiTskGuid(cursor.getString(cursor.getColumnIndex("TSKI_TSK_Guid")));
		item.setTskiTitle(cursor.getString(cursor.getColumnIndex("TSKI_Title")));
		item.setTskiState(cursor.getInt(cursor.getColumnIndex("TSKI_State")));
		item.setTskiResult(cursor.getString(cursor.getColumnIndex("TSKI_Result")));
		item.setTskiRemark(cursor.getString(cursor.getColumnIndex("TSKI_Remark")));
		item.setTskiPsGuid(cursor.getString(cursor.getColumnIndex("TSKI_PS_Guid")));
		item.setTskiPsiGuid(cursor.getString(cursor.getColumnIndex("TSKI_PSI_Guid")));
		item.setTskiAddTime(cursor.getString(cursor.getColumnIndex("TSKI_AddTime")));
		
		return item;
	}
	
	
	public List<UploadMaintenanceBean> getUploadList(){
		List<UploadMaintenanceBean> list = new ArrayList<UploadMaintenanceBean>();		
		db = dbHelper.getDatabase(); 
		// Each task guid with at least one state-0 item appears once because of distinct. The left
		// join keeps tasks missing from P_Task, and their name and device number come back null.
		String sql = "SELECT distinct r.TSKI_TSK_Guid,t.TSK_PED_Name,t.TSK_Device_Number FROM P_TaskItem r " +
				"left join P_Task t on r.TSKI_TSK_Guid = t.TSK_Guid where TSKI_State = 0";
				
		Cursor cursor = db.rawQuery(sql, null);	
		TaskFileDao dao = new TaskFileDao( context13);
		
		if (cursor != null) {
			if ( cursor.getCount()>0 ) {
				while (cursor.moveToNext()) {				
					UploadMaintenanceBean tmp = new UploadMaintenanceBean();					
					
					String taskId = cursor.getString(0);
					String taskName = cursor.getString(1);
					String deviceNumber = cursor.getString(2);	
					
					tmp.setTskGuid(taskId);
					// A task named Pump with device 7 becomes "Pump(7)". With no P_Task row,
					// string concatenation gives "null(null)".
					tmp.setTskName(taskName + "(" + deviceNumber + ")");
					
					// Loads every item of the task, not only those at state 0, through a separate
					// open and close of the database.
					List<MaintenanceTaskItem> items = getItemsByTaskGuid(taskId);
					
					tmp.setItems(items);		
					// Attachments are looked up with the task guid as the group key.
					tmp.setFiles(dao.listFilesByGroup(taskId));
					
					list.add(tmp);
				}
			}
		}
		cursor.close();

		dbHelper.closeDatabase(db);		
		return list;
	}
	
	public List<MaintenanceTaskItem> getItemsByTaskGuid(String guid){
		// Stays null when the task has no rows, so callers get null rather than an empty list.
		List<MaintenanceTaskItem> items = null;		
		db = dbHelper.getDatabase(); 	
		
		String sql = "SELECT * FROM P_TaskItem ";	 		
		sql = sql + " where TSKI_TSK_Guid = ? ";		
		Cursor cursor = db.rawQuery(sql.toString(), new String[]{ guid } );
		if( cursor != null ){
			// An exception while reading is printed, and the items read so far are returned.
			try{
				if( cursor.getCount()>0 ){
					items = new ArrayList<MaintenanceTaskItem>();
					
					while ( cursor.moveToNext() ){
						items.add( fromCursor( cursor) );						
					}
				}
		    }catch (Exception e) {
			    e.printStackTrace();    		    
		    }    			
			cursor.close();
		}
		dbHelper.closeDatabase(db);		
		
		return items;		
	}

		
	/**
	 * Runs on the caller's handle. The taskItemGuid argument, not the item's own guid, selects the
	 * rows, and only TSKI_Result is written.
	 */
	public void updateResult( SQLiteDatabase db,String taskItemGuid, MaintenanceTaskItem taskItem) {
		ContentValues values = new ContentValues();// 初始化ContentValues对象
		values.put("TSKI_Result", taskItem.getTskiResult() );//巡检结果

		String where = "TSKI_Guid = ? and TSKI_State != 1 ";
		String whereArgs[] = { taskItemGuid };

		db.update("P_TaskItem", values, where, whereArgs);
	}


	/**
	 * Keeps a task's answered items on the phone for the offline upload: under the given task, at
	 * state 0, in place of what was kept for it before.
	 */
	public void saveResults(String taskGuid, List<MaintenanceTaskItem> items) {
		db = dbHelper.getDatabase();
		// Every stored row of the task is removed first, so stored items that are missing from the
		// list are dropped.
		db.delete("P_TaskItem", "TSKI_TSK_Guid = ? ", new String[]{ taskGuid });
		// A null list throws NullPointerException here, after the delete has already run.
		for (MaintenanceTaskItem item : items) {
			ContentValues values = new ContentValues();
			// Unlike saveItems, null fields are stored as SQL NULL because ContentValues keeps the
			// null.
			values.put("TSKI_AutoID", item.getTskiAutoId());
			values.put("TSKI_Guid", item.getTskiGuid());
			values.put("TSKI_TSK_Guid", taskGuid);
			values.put("TSKI_Title", item.getTskiTitle());
			// getUploadList selects on state 0, so these items join the next upload list.
			values.put("TSKI_State", 0);
			values.put("TSKI_Result", item.getTskiResult());
			values.put("TSKI_Remark", item.getTskiRemark());
			values.put("TSKI_PS_Guid", item.getTskiPsGuid());
			values.put("TSKI_PSI_Guid", item.getTskiPsiGuid());
			values.put("TSKI_AddTime", item.getTskiAddTime());
			db.insert("P_TaskItem", null, values);
		}
		dbHelper.closeDatabase(db);
	}

	/**
	 * Sets the given state on every item of the task, whatever their current state.
	 */
	public void updateStateByTask(String guid, int taskState) {
		db = dbHelper.getDatabase(); 			
		ContentValues values = new ContentValues();// 初始化ContentValues对象
		values.put("TSKI_State", taskState);//任务状态		

		String where = "TSKI_TSK_Guid = ? ";
		String whereArgs[] = { guid };

		db.update("P_TaskItem", values, where, whereArgs);
		
		dbHelper.closeDatabase(db);	
	}

	//重置巡检任务
	public void resetTask(String guid){
		// Clears result and remark and returns each item of the task to -1, the value saveItems
		// uses for a missing state; since -1 is not 1, updateResult can write results to these
		// rows again.
		db = dbHelper.getDatabase(); 			
		ContentValues values = new ContentValues();// 初始化ContentValues对象
		values.put("TSKI_Result", "");//巡检结果
		values.put("TSKI_Remark", "");//巡检备注
		values.put("TSKI_State", -1);//巡检结果未巡检

		String where = "TSKI_TSK_Guid = ? ";
		String whereArgs[] = { guid };

		db.update("P_TaskItem", values, where, whereArgs);		
		
		dbHelper.closeDatabase(db);	
		
		
	}
}
