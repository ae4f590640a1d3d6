/*
 * Keeps TL_Property rows, linked to each other by parent guid, on the shared SQLite database.
 * saveProperties adds new rows and skips AutoIDs already present, and the query methods fetch rows
 * by AutoID, guid, parent guid or type. Each row becomes a TlProperty through fromCursor, so every
 * query selects all columns. findById takes the database handle as an argument, so saveProperties
 * can call it inside its own transaction.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TlPropertyDao extends BaseDao {	
	
	private TlDatabaseManager dbHelper;
	private SQLiteDatabase db; 
	
	public TlPropertyDao(Context context) {
		super(context);
		dbHelper = TlDatabaseManager.getInstance(context);
	}
	
	/**
	 * Deletes every TL_Property row and returns how many were removed.
	 */
	public int deleteAll(){
		int result = 0;
		
		SQLiteDatabase dd = dbHelper.getDatabase();
		result = dd.delete("TL_Property", null, null);
		
		return result;
	}
	
	/**
	 * Inserts properties whose AutoID is not stored yet, in one transaction. Returns -1 for a null
	 * list or a failed batch, otherwise 0.
	 */
	public int saveProperties(List<TlProperty> items) {
		int result = -1;
		if (items == null) {
			return result;
		}
		
				
		db = dbHelper.getDatabase(); 
		
		String sql = "INSERT INTO TL_Property(Pty_AutoID,Pty_Guid,Pty_Parent_Guid,Pty_Code,Pty_Name,Pty_Dir,Pty_AddTime,Pty_Type,Pty_At_Guid)" +
			    " VALUES(?,?,?,?,?,?,?,?,?)";
		SQLiteStatement stmt = db.compileStatement(sql);
		
		try {
			db.beginTransaction();

			for (TlProperty	item : items) {
				// A null AutoID counts as 0 for both the lookup and the stored value, so only the
				// first item without an ID is kept.
				int autoId = item.getPtyAutoId() == null ? 0 : item.getPtyAutoId();
												
				// The lookup runs on the same handle inside the transaction, so it sees rows
				// inserted earlier in this loop: a list holding AutoID 5 twice stores it once.
				TlProperty tmp = findById( db, String.valueOf( autoId ) );
				
				if( tmp != null ){
					continue;
				}
								
				// Text columns get the empty string for null, never SQL NULL.
				stmt.bindLong(1, item.getPtyAutoId() == null ? 0 : item.getPtyAutoId());
				stmt.bindString(2, item.getPtyGuid() == null ? "" : item.getPtyGuid());
				stmt.bindString(3, item.getPtyParentGuid() == null ? "" : item.getPtyParentGuid());
				stmt.bindString(4, item.getPtyCode() == null ? "" : item.getPtyCode());
				stmt.bindString(5, item.getPtyName() == null ? "" : item.getPtyName());
				stmt.bindString(6, item.getPtyDir() == null ? "" : item.getPtyDir());
				stmt.bindString(7, item.getPtyAddTime() == null ? "" : item.getPtyAddTime());				
				stmt.bindString(8, item.getPtyType() == null ? "" : item.getPtyType());			
				stmt.bindString(9, item.getPtyAtGuid() == null ? "" : item.getPtyAtGuid());			
				
				stmt.executeInsert();
			}
			
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
			// The finally block still ends the transaction without success and closes the
			// statement, so no item of the batch is kept.
			return result;
		}finally{
			db.endTransaction();
			if( stmt != null ){
				stmt.close();
			}
		}
		
		result = 0;
		return result;
	}
	
	/**
	 * Columns are read by name, so the cursor must carry all nine Pty_ columns; a NULL Pty_AutoID
	 * reads as 0.
	 */
	public TlProperty fromCursor(Cursor cursor){
		
			TlProperty item = new TlProperty();
			item.setPtyAutoId(cursor.getInt(cursor.getColumnIndex("Pty_AutoID")));
			item.setPtyGuid(cursor.getString(cursor.getColumnIndex("Pty_Guid")));
			item.setPtyParentGuid(cursor.getString(cursor.getColumnIndex("Pty_Parent_Guid")));
			item.setPtyAddTime(cursor.getString(cursor.getColumnIndex("Pty_AddTime")));
			item.setPtyCode(cursor.getString(cursor.getColumnIndex("Pty_Code")));
			item.setPtyName(cursor.getString(cursor.getColumnIndex("Pty_Name")));
			item.setPtyDir(cursor.getString(cursor.getColumnIndex("Pty_Dir")));
			item.setPtyType(cursor.getString(cursor.getColumnIndex("Pty_Type")));
			item.setPtyAtGuid( cursor.getString(cursor.getColumnIndex("Pty_At_Guid")) );
			return item;		
	}
	
	//按ID加载物业信息
	public TlProperty findById(SQLiteDatabase db, String id) {
		Cursor cursor = null;
		TlProperty ret = null;
		try {
			String sql = "select * from TL_Property where Pty_AutoId = ? COLLATE NOCASE";
			String[] sqlargs = new String[] { id };

			cursor = db.rawQuery(sql, sqlargs);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						ret = fromCursor(cursor);
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();				
			}			
		}
		
		return ret;
	}
	
	/**
	 * Lists the rows whose parent is parentGuid but leaves out any row whose parent is itself, so
	 * a top-level row stored with its own guid as parent is not its own child. No match gives an
	 * empty list.
	 */
	public List<TlProperty> getChildren( String parentGuid ){
		List<TlProperty> items = new ArrayList<TlProperty>();
		
		db = dbHelper.getDatabase();		
		String  sl = "select * from TL_Property where Pty_Parent_Guid = ? and Pty_Guid<>Pty_Parent_Guid";
		
		Cursor cursor = db .rawQuery(sl, new String[]{parentGuid} );
		if( cursor != null ){
			if( cursor.getCount() > 0 ){
				while( cursor.moveToNext() ){
					TlProperty tmp = fromCursor(cursor);
					
					items.add(tmp);
				}
			}
				
		}	
		cursor.close();
		return items;		
	}
	
	
	/**
	 * Exact match on Pty_Type; no match gives an empty list.
	 */
	public List<TlProperty> getByType(String type){
		List<TlProperty> items = new  LinkedList<TlProperty>();
		
		db = dbHelper.getDatabase();
		
		String sql = "select * from TL_Property where Pty_Type = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{ type });
		if( cursor != null ){
			if( cursor.getCount() > 0 ){
				while( cursor.moveToNext() ){
					TlProperty tmp = fromCursor(cursor);
					
					items.add(tmp);
				}
			}
				
		}	
		cursor.close();
		return items;			
	}
	
	/**
	 * The guid comparison ignores case. With several matches the last one read is returned, and no
	 * match gives null.
	 */
	public TlProperty getByGuid( String guid ){
		TlProperty item = null;
		
		db = dbHelper.getDatabase();
		
		String sql = "select * from TL_Property where Pty_Guid = ? COLLATE NOCASE";
		Cursor cursor = db.rawQuery(sql, new String[]{ guid });
		if( cursor != null ){
			if( cursor.getCount() > 0 ){
				while( cursor.moveToNext() ){
					item = fromCursor(cursor);
				}
			}
				
		}	
		cursor.close();
		return item;			
	}
	
	
}
