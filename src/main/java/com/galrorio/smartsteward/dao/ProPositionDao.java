/*
 * Stores and reads Q_ProPositon rows, each tied to an event through PP_PE_Guid. insertAll loads a
 * list in one transaction with a five-column compiled INSERT. getByPeGuid and getAll run raw
 * queries, and cursorToPositon maps each result row to a QProPositon. Each method fetches the
 * database from dbManager when it is called and stores it in the public database field.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.QProPositon;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.LinkedList;
import java.util.List;

public class ProPositionDao extends BaseDao {
	Context context = null;
	public SQLiteDatabase database = null;// 获取数据库对象
	private TlDatabaseManager dbManager;
	public ProPositionDao(Context context) {
		super(context);
		this.context = context;
		dbManager = TlDatabaseManager.getInstance(context);
	}
	/**
	 * 删除所有数据
	 * @return
	 */
	public int deleteAll(){
		// A null where clause removes every row of Q_ProPositon.
		return dbManager.getDatabase().delete("Q_ProPositon", null, null);
	}
	/**
	 *  批量插入
	 * @param list
	 */
	public int insertAll(List<QProPositon> list) {
		// Returns -1 for a null list or when the batch rolled back, and 0 otherwise.
		if(list==null){
			return -1;
		}
		database=dbManager.getDatabase();
		// Compiled once and rebound for each row. PP_Code is bound as a number, like PP_AutoID,
		// and read back with getInt. Null fields become 0 or an empty string.
		SQLiteStatement stat = database.compileStatement("INSERT INTO Q_ProPositon(PP_AutoID,PP_PE_Guid,PP_Code,PP_Guid,PP_Name) VALUES(?,?,?,?,?)");
		try {
			// All rows go in one transaction. An exception skips setTransactionSuccessful, so
			// endTransaction rolls back every row and the method returns -1.
			database.beginTransaction();
			for (QProPositon member : list) {
				stat.bindLong(1,member.getPpAutoId()==null?0:member.getPpAutoId());
				stat.bindString(2,member.getPpPeGuid()==null?"":member.getPpPeGuid());
				stat.bindLong(3,member.getPpCode()==null?0:member.getPpCode());
				stat.bindString(4,member.getPpGuid()==null?"":member.getPpGuid());
				stat.bindString(5,member.getPpName()==null?"":member.getPpName());
				stat.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			database.endTransaction();
			if(stat!=null) stat.close();
		}
		return 0;
	}
	/**
	 * 将游标置换长model
	 * @param cursor
	 * @return
	 */
	public QProPositon cursorToPositon(Cursor cursor){
		// Reads the cursor's current row without moving it, finding each column by name.
		QProPositon proPositon = new QProPositon();
		proPositon.setPpAutoId(cursor.getInt(cursor.getColumnIndex("PP_AutoID")));
		proPositon.setPpPeGuid(cursor.getString(cursor.getColumnIndex("PP_PE_Guid")));
		proPositon.setPpCode(cursor.getInt(cursor.getColumnIndex("PP_Code")));
		proPositon.setPpGuid(cursor.getString(cursor.getColumnIndex("PP_Guid")));
		proPositon.setPpName(cursor.getString(cursor.getColumnIndex("PP_Name")));
		return proPositon;
	}
	
	/**
	 * 通过点位guid查点位内容
	 * @param peGuid
	 * @return
	 */
	public List<QProPositon> getByPeGuid(String peGuid){
		List<QProPositon> list=new LinkedList<QProPositon>();
		database=dbManager.getDatabase();
		// Returns every position of the given event, or an empty list when there are none. peGuid
		// is bound as an argument and matched literally.
		String sql="select * from Q_ProPositon where PP_PE_Guid = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{peGuid});
		if(cursor!=null&&cursor.getCount()>0){
			while (cursor.moveToNext()){
				list.add(this.cursorToPositon(cursor));
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 查询所有
	 * @return
	 */
	public List<QProPositon> getAll(){
		List<QProPositon> list = new LinkedList<QProPositon>();
		database = dbManager.getDatabase();
		// Returns an empty list rather than null when the table is empty.
		String sql = "select * from Q_ProPositon ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				list.add(this.cursorToPositon(cursor));
			}
		}
		cursor.close();
		return list;
	}
	
}
