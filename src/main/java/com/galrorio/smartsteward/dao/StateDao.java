/*
 * Stores and reads the R_State dictionary rows, converting each cursor row to an RState through
 * readState. Each public method that opens the database passes it back to dbHelper.closeDatabase
 * before returning.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.data.RState;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class StateDao extends BaseDao {
	private Context context = null;
	private TlDatabaseManager dbHelper;
	public SQLiteDatabase database = null;
	public StateDao(Context context) {
		super(context);
		this.context = context;
		dbHelper = TlDatabaseManager.getInstance(context);
	}
	private RState readState(Cursor cursor){
		RState bean = new RState();
		bean.setStAddTime(cursor.getString(cursor.getColumnIndex("St_AddTime")));
		bean.setStAutoId(cursor.getInt(cursor.getColumnIndex("St_AutoId")));
		bean.setStGuid(cursor.getString(cursor.getColumnIndex("St_Guid")));
		bean.setStRemark(cursor.getString(cursor.getColumnIndex("St_Remark")));
		bean.setStState(cursor.getInt(cursor.getColumnIndex("St_State")));
		bean.setStTitle(cursor.getString(cursor.getColumnIndex("St_Title")));
		return bean;
	}
	/**
	 * 保存数据字典
	 * @param list
	 * @return
	 */
	public long saveStates(List<RState> list){
		// Holds only the result of the last insert, which SQLiteDatabase.insert gives as the new
		// row id or -1; for a list of three the return value reflects just the third row, and an
		// empty list leaves it at 0.
		long flag = 0;
		if (list == null)
			return -1;
		database = dbHelper.getDatabase();
		for (RState bean : list) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("St_AutoId", bean.getStAutoId());
			contentValues.put("St_AddTime", bean.getStAddTime());
			contentValues.put("St_Guid", bean.getStGuid());
			contentValues.put("St_Remark", bean.getStRemark());
			contentValues.put("St_State", bean.getStState());
			contentValues.put("St_Title", bean.getStTitle());
				// Rows are inserted one by one without a transaction, so an exception on one row
				// is printed and the loop moves on, keeping rows already written and leaving flag
				// at its earlier value.
				try {
					flag = database.insert("R_State", null, contentValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		dbHelper.closeDatabase(database);
		return flag;
	}

	public RState findById(int id){
		RState bean = null;
		database = dbHelper.getDatabase();
		// id is an int, so concatenation gives a plain numeric condition; the last matching row
		// wins, and null is returned when no row matches.
		Cursor cursor = database.rawQuery(
				"select * from R_State where St_AutoId = "+id,null);
		if(cursor != null && cursor.getCount() > 0){
			while(cursor.moveToNext()){
				bean = readState(cursor);
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return bean;
	}

	public List<RState> listAll(){
		List<RState> list = new ArrayList<>();
		database = dbHelper.getDatabase();
		Cursor cursor = database.rawQuery(
				"select * from R_State",null);
		if(cursor != null && cursor.getCount() > 0){
			while(cursor.moveToNext()){
				list.add(readState(cursor));
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return list;
	}
	public int deleteAll(){
		SQLiteDatabase db = dbHelper.getDatabase();
		// There is no try here, so a failure in delete propagates to the caller and closeDatabase
		// is not reached.
		int count = db.delete("R_State", null, null);
		dbHelper.closeDatabase(db);
		return count;

	}
}
