/*
 * Replaces the locally stored stands (P_Stand) and their items (P_Stand_Item) on the shared SQLite
 * database from TlDatabaseManager. Each table has a delete-all method and a save method, so a
 * refresh clears the table and then saves the new list. The save methods differ: saveStands uses
 * one compiled statement in a transaction, while saveStandItems inserts each row on its own.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.PStand;
import com.galrorio.smartsteward.data.PStandItem;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.List;

/*
 * 巡检标准路线数据对象
 * 标准路线和巡检项
 * 
 * */

public class StandDao2 extends BaseDao {

	private TlDatabaseManager dbHelper;
	public SQLiteDatabase db = null;

	public StandDao2(Context context) {
		super(context);
		dbHelper = TlDatabaseManager.getInstance(context);
	}

	/**
	 * Removes every P_Stand row and returns how many were deleted; an exception is printed and 0
	 * is returned.
	 */
	public int deleteAllStands() {
		int result = 0;

		SQLiteDatabase di = dbHelper.getDatabase();		
		try {			 
			result = di.delete("P_Stand", null, null);			
			dbHelper.closeDatabase(di);			 
       }catch (Exception e) {
		    e.printStackTrace();
		    
	    }
		return result;
	}

	/**
	 * Inserts all stands in one transaction. Returns -1 for a null list or a failed batch,
	 * otherwise 0. A caught exception rolls back every insert in the batch.
	 */
	public long saveStands(List<PStand> items) {
		long result = -1;
		if (items == null) {
			return result;
		}

		String sql = "INSERT INTO P_Stand(PS_AutoId,PS_Guid,PS_Code,PS_Name,PS_Title,PS_Type,PS_Unit,PS_Remark,PS_State,PS_AddTime) VALUES(?,?,?,?,?,?,?,?,?,?)";
		db = dbHelper.getDatabase(); 
		// Compiled once and reused for every row, with all ten positions bound again each time.
		SQLiteStatement stmt = db.compileStatement(sql);

		try {
			db.beginTransaction();
			for (PStand item : items) {
				// Nulls become 0 for numeric columns and the empty string for text, never SQL
				// NULL.
				stmt.bindLong(1, item.getPsAutoId() == null ? 0 : item.getPsAutoId());
				stmt.bindString(2, item.getPsGuid() == null ? "" : item.getPsGuid());
				stmt.bindString(3, item.getPsCode() == null ? "" : item.getPsCode());
				stmt.bindString(4, item.getPsName()== null ? "" : item.getPsName());
				stmt.bindString(5, item.getPsTitle() == null ? "" : item.getPsTitle());
				stmt.bindString(6, item.getPsType() == null ? "" : item.getPsType());
				stmt.bindString(7, item.getPsUnit()== null ? "" : item.getPsUnit());
				stmt.bindString(8, item.getPsRemark() == null ? "" : item.getPsRemark());
				stmt.bindLong(9, item.getPsState() == null ? 0 : item.getPsState());
				stmt.bindString(10, item.getPsAddTime() == null ? "" : item.getPsAddTime());				
				stmt.executeInsert();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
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
	 * Works like deleteAllStands, for P_Stand_Item.
	 */
	public int deleteAllStandItems() {
		int result = 0;

		SQLiteDatabase di = dbHelper.getDatabase();		
		try {			 
			result = di.delete("P_Stand_Item", null, null);			
			dbHelper.closeDatabase(di);			 
       }catch (Exception e) {
		    e.printStackTrace();
		    
	    }
		return result;
	}

	/**
	 * Returns -1 for a null list and 0 for an empty one. Otherwise it returns only the result of
	 * the last insert, a row id or -1: with three items whose last insert fails, -1 comes back
	 * although the first two were stored.
	 */
	public long saveStandItems(List<PStandItem> items) {
		long result = -1;
		if (items == null) {
			return result;
		}		

		result = 0;
		db = dbHelper.getDatabase();		
		for (PStandItem item : items) {
			ContentValues values = new ContentValues();// 初始化ContentValues对象
			// Null fields are stored as SQL NULL, unlike in saveStands.
			values.put("PSI_AutoId", item.getPsiAutoId() );
			values.put("PSI_Guid",  item.getPsiGuid()  );
			values.put("PSI_PS_Guid",  item.getPsiPsGuid()  );
			values.put("PSI_Title",  item.getPsiTitle()  );
			values.put("PSI_State",  item.getPsiState()  );
			values.put("PSI_Remark",  item.getPsiRemark()  );
			values.put("PSI_AddTime",  item.getPsiAddTime()  );
            // Each insert stands alone, so a failing row is printed and skipped and the loop moves
            // on to the next.
            try{
          	  result = db.insert("P_Stand_Item", null, values);          	  
			} catch (Exception e) {
				e.printStackTrace();
			}    			
		}	
		
        dbHelper.closeDatabase(db); 
		return result;
	}

}
