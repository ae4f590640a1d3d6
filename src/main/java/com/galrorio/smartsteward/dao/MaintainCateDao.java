/*
 * Reads and writes maintenance category rows in the R_Maintain_Cate table through the
 * TlDatabaseManager it gets from getInstance. saveCates bulk-loads a list inside one transaction
 * with a single compiled insert, and deleteAll clears the table. The three lookups turn each
 * result row into an RMaintainCate through readCate. Each method fetches the database from the
 * manager, and every method except deleteAll stores it in the public database field, so that field
 * holds whichever handle the last call used. None of these methods closes the database.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class MaintainCateDao extends BaseDao {
	private TlDatabaseManager dbHelper = null;

	public SQLiteDatabase database = null;

	public MaintainCateDao(Context context) {
		super(context);
		dbHelper = TlDatabaseManager.getInstance(context);
	}
	/**
	 * Reads every column by name, so it works with the select * queries whatever the column order
	 * is; the cursor must already be positioned on a row.
	 */
	private RMaintainCate readCate(Cursor cursor){
		RMaintainCate cate = new RMaintainCate();
		cate.setMcAutoId(cursor.getInt(cursor.getColumnIndex("MC_AutoId")));
		cate.setMcGuid(cursor.getString(cursor.getColumnIndex("MC_Guid")));
		cate.setMcCateName(cursor.getString(cursor.getColumnIndex("MC_Cate_Name")));
		cate.setMcParentId(cursor.getInt(cursor.getColumnIndex("MC_ParentId")));
		cate.setMcSort(cursor.getInt(cursor.getColumnIndex("MC_Sort")));
		cate.setMcOddNumber(cursor.getInt(cursor.getColumnIndex("MC_Odd_Number")));
		cate.setMcFinishHour(cursor.getInt(cursor.getColumnIndex("MC_Finish_Hour")));
		cate.setMcStandard(cursor.getString(cursor.getColumnIndex("MC_Standard")));
		cate.setMcState(cursor.getInt(cursor.getColumnIndex("MC_State")));
		cate.setMcAddTime(cursor.getString(cursor.getColumnIndex("MC_AddTime")));
		cate.setMcModTime(cursor.getString(cursor.getColumnIndex("MC_ModTime")));
		return cate;
	}
	public int deleteAll(){
		SQLiteDatabase db = dbHelper.getDatabase();
		// 不用带 where 参数
		int count = 0;
		// A failed delete is printed and swallowed, so the method then returns 0, the same as
		// deleting from an empty table.
		try {
			count = db.delete("R_Maintain_Cate", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * 保存已经取到的分类
	 * @param list
	 * @return
	 */
	public long saveCates(List<RMaintainCate> list){
		// Returns -1 for a null list or when the inserts fail, and 0 otherwise.
		long flag = 0;

		if (list == null)
			return -1;

		database = dbHelper.getDatabase();
		String sql = "INSERT INTO R_Maintain_Cate (MC_AutoId,MC_Guid,MC_Cate_Name,MC_ParentId,MC_Sort," +
				"MC_Odd_Number,MC_Finish_Hour,MC_Standard,MC_State,MC_AddTime,MC_ModTime) Values(?,?,?,?,?,?,?,?,?,?,?)";
		// The statement is compiled once and rebound for each bean, so the SQL is not parsed again
		// for every row.
		SQLiteStatement stat = database.compileStatement(sql);
		try {
			// All inserts share one transaction, so if any insert throws, setTransactionSuccessful
			// is skipped and endTransaction rolls back every row already inserted from this list.
			database.beginTransaction();

		for (RMaintainCate bean : list) {

				// Null boxed fields are bound as 0 for numeric columns and as an empty string for
				// text columns, so no column is written as NULL; a bean with no parent id is
				// stored with MC_ParentId 0 and so appears in listTopLevel if its state is 1.
				stat.bindLong(1, bean.getMcAutoId() == null?0:bean.getMcAutoId());
				stat.bindString(2, bean.getMcGuid() == null?"":bean.getMcGuid());
				stat.bindString(3, bean.getMcCateName() == null?"":bean.getMcCateName());
				stat.bindLong(4, bean.getMcParentId() == null?0:bean.getMcParentId());
				stat.bindLong(5, bean.getMcSort() == null?0:bean.getMcSort());
				stat.bindLong(6, 	bean.getMcOddNumber() == null?0:bean.getMcOddNumber());
				stat.bindLong(7, 	bean.getMcFinishHour() == null?0:bean.getMcFinishHour());
				stat.bindString(8, 	bean.getMcStandard() == null?"":bean.getMcStandard());
				stat.bindLong(9, 	bean.getMcState() == null?0:bean.getMcState());
				stat.bindString(10,bean.getMcAddTime() == null?"":bean.getMcAddTime());
				stat.bindString(11,	bean.getMcModTime() == null?"":bean.getMcModTime());
				stat.executeInsert();
		}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			flag = -1;
		}finally{
			// endTransaction is called only while the database is open, and the statement is
			// closed on both the success and the failure path.
			if(database.isOpen()) database.endTransaction();
			if(stat != null){
				stat.close();
			}
		}

		return flag;
	}
	/**
	 * 根据分类guid查询细节
	 * @param guid
	 * @return RMaintainCate
	 */
	public RMaintainCate findByGuid(String guid){
		RMaintainCate cate = null;
		database = dbHelper.getDatabase();
		// Both sides are uppercased, so the guid match ignores case; a null guid throws
		// NullPointerException at toUpperCase before any query runs.
		Cursor cursor = database.rawQuery(
				"select * from R_Maintain_Cate where UPPER(MC_Guid) = ?",
				new String[] {guid.toUpperCase()});
		if (cursor != null && cursor.getCount() > 0) {

			// If several rows share the guid, each one overwrites cate, so the last row read is
			// returned; with no match the result stays null.
			while (cursor.moveToNext()) {
				cate= readCate(cursor);
			}

		}
		cursor.close();
		return cate;
	}

	/**
	 * 根据父节点获取子分类
	 * @param parentId 父对象
	 * @return  List(RMaintainCate)
	 */
	public List<RMaintainCate> listByParentId(int parentId){

		List<RMaintainCate> list = new ArrayList<RMaintainCate>();
		database = dbHelper.getDatabase();
		// parentId is an int, so concatenating it gives a plain numeric condition such as
		// MC_ParentId = 5; an empty list, never null, is returned when nothing matches.
		Cursor cursor = database.rawQuery("select * from R_Maintain_Cate where MC_ParentId = "+parentId, null);
		if(cursor != null && cursor.getCount() > 0){

			while(cursor.moveToNext()){
				RMaintainCate cate = readCate(cursor);
				list.add(cate);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * 获取一级分类
	 * @return list(RMaintainCate)
	 */
	public List<RMaintainCate> listTopLevel(){

		List<RMaintainCate> list = new ArrayList<RMaintainCate>();
		database = dbHelper.getDatabase();
		// Top level means MC_ParentId 0, and only rows with MC_State 1 are kept, whereas
		// listByParentId applies no state filter.
		Cursor cursor = database.rawQuery("select * from R_Maintain_Cate where MC_ParentId = 0 and MC_State = 1 " , null);
		if(cursor != null && cursor.getCount() > 0){

			while(cursor.moveToNext()){
				RMaintainCate cate = readCate(cursor);
				list.add(cate);
			}
		}
		cursor.close();
		return list;
	}

}
