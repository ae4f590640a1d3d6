/*
 * Maps rows that carry the SS_ columns of S_Stand into SStand objects. fromCursor looks columns up
 * by name, so it works on any result set that includes them, such as the join in TaskDetailDao.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.data.SStand;
import com.galrorio.smartsteward.db.TlDatabaseManager;

/**
 * 标准巡检项信息
 * 
 * 
 */
public class StandDao extends BaseDao{

	/**
	 * Used only to fetch the TlDatabaseManager singleton.
	 */
	private Context context6 = null;
	public SQLiteDatabase database = null;
	private TlDatabaseManager dbHelper = null;
	
	public StandDao(Context context){
		super(context);
		context6 = context;
		dbHelper = TlDatabaseManager.getInstance(context6);
	}
	
	/**
	 * Reads the row the cursor already points at and never moves the cursor, so the caller must
	 * position it first. SS_AutoId and SS_State are read as int; the other columns are read as
	 * strings.
	 */
	public SStand fromCursor(Cursor cursor){
		SStand sStand = new SStand();
		
		sStand.setSsAutoId(cursor.getInt(cursor.getColumnIndex("SS_AutoId")));
		sStand.setSsGuid(cursor.getString(cursor.getColumnIndex("SS_Guid")));
		sStand.setSsCode(cursor.getString(cursor.getColumnIndex("SS_Code")));
		sStand.setSsName(cursor.getString(cursor.getColumnIndex("SS_Name")));
		sStand.setSsTitle(cursor.getString(cursor.getColumnIndex("SS_Title")));
		sStand.setSsType(cursor.getString(cursor.getColumnIndex("SS_Type")));
		sStand.setSsUnit(cursor.getString(cursor.getColumnIndex("SS_Unit")));
		sStand.setSsRemark(cursor.getString(cursor.getColumnIndex("SS_Remark")));
		sStand.setSsState(cursor.getInt(cursor.getColumnIndex("SS_State")));
		sStand.setSsAddTime(cursor.getString(cursor.getColumnIndex("SS_AddTime")));
		
		return sStand;
	}
}
