/*
 * Stores attachment rows in S_Device_File and counts them, either by TF_Guid or by TF_GroupGuid.
 * countByGroupGuid opens and releases its own handle through the shared TlDatabaseManager.
 * countByGuid instead runs on a handle the caller passes in, so insertAll can call it for each
 * item inside its own transaction before deciding whether to insert. insertAll releases the handle
 * it opened once the batch ends.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.SDeviceFile;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.List;

/**
 * 设备对应的附件信息dao层
 * 
 */
public class DeviceFileDao extends BaseDao {

	/**
	 * Kept only to fetch the TlDatabaseManager singleton in the constructor.
	 */
	private Context context4 = null;
	/**
	 * Overwritten by each method here that calls dbHelper.getDatabase().
	 */
	public SQLiteDatabase database = null;
	private TlDatabaseManager dbHelper = null;

	public DeviceFileDao(Context context) {
		super(context);
		context4 = context;
		dbHelper = TlDatabaseManager.getInstance(context4);
	}

	/**
	 * Runs on the caller's handle and leaves it open. count(*) always returns exactly one row, so
	 * moveToFirst followed by getLong(0) reads a value even when the count is 0.
	 */
	public long countByGuid(SQLiteDatabase db, String guid) {

		long count = 0;
		String sql = "select count(*) from S_Device_File where TF_Guid = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { guid });
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	/**
	 * Any query error prints a stack trace and returns 0, so a failure looks the same as an empty
	 * group. The finally block closes the cursor and returns the handle to dbHelper in both cases.
	 */
	public long countByGroupGuid(String groupGuid) {

		database = dbHelper.getDatabase();
		long count = 0;
		String sql = "select count(*) from S_Device_File where TF_GroupGuid = ?";
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(sql, new String[] { groupGuid });
			cursor.moveToFirst();
			count = cursor.getLong(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			dbHelper.closeDatabase(database);
		}
		
		return count;
	}

	/**
	 * Inserts only devices whose TF_Guid is not already stored, so running it again with the same
	 * list adds nothing. Returns -1 for a null list or a rolled-back batch, and 0 otherwise, even
	 * when nothing was inserted.
	 */
	public long insertAll(List<SDeviceFile> deviceFiles) {
		if (deviceFiles == null) {
			return -1;
		}
		
		database = dbHelper.getDatabase();
		
		database.beginTransaction();
		SQLiteStatement stmt = null;
		try {
			/*
			 *  INSERT INTO S_Device_File ( 
			 *  TF_AutoId ,TF_Guid ,TF_GroupGuid ,TF_Path ,TF_FileName
			 *  ,TF_AddTime ,TF_From ,TF_Type ,TF_Url ,TF_Title,TF_Remark)
			 * values(?,?,?,?,?,?,?,?,?,?,?)
			 */
			stmt = database.compileStatement("INSERT INTO S_Device_File (TF_AutoId ,TF_Guid ,TF_GroupGuid "
					+ ",TF_Path ,TF_FileName ,TF_AddTime ,TF_From ,TF_Type ,TF_Url ,TF_Title ,TF_Remark)"
					+" values(?,?,?,?,?,?,?,?,?,?,?)");
			for (SDeviceFile bean : deviceFiles) {
				// A null guid is looked up as "", which is also the value bound below. So once a
				// device with a null guid is stored, later devices with a null guid count as
				// existing and are skipped.
				long count = countByGuid(database, bean.getTfGuid() == null ? "" : bean.getTfGuid());
				if (count <= 0) {
					// Parameter positions follow the column list, so i runs from 1 to 11. Each
					// bind overwrites the value the previous item left at that position.
					int i = 1;
					stmt.bindLong(i++, bean.getTfAutoId() == null ? 0 : bean
							.getTfAutoId());
					stmt.bindString(i++, bean.getTfGuid() == null ? "" : bean
							.getTfGuid());
					stmt.bindString(i++, bean.getTfGroupGuid() == null ? "" : bean.getTfGroupGuid());
					stmt.bindString(i++, bean.getTfPath() == null ? "" : bean
							.getTfPath());
					stmt.bindString(i++, bean.getTfFileName() == null ? "" : bean.getTfFileName());
					stmt.bindString(i++, bean.getTfAddTime() == null ? "" : bean.getTfAddTime());
					stmt.bindString(i++, bean.getTfFrom() == null ? "" : bean.getTfFrom());
					stmt.bindString(i++, bean.getTfType() == null ? "" : bean.getTfType());
					stmt.bindString(i++, bean.getTfUrl() == null ? "" : bean.getTfUrl());
					stmt.bindString(i++, bean.getTfTitle() == null ? "" : bean.getTfTitle());
					stmt.bindString(i++, bean.getTfRemark() == null ? "" : bean.getTfRemark());

					stmt.executeInsert();
				}
			}
			// This runs only after every item has been handled. An exception jumps to catch, and
			// endTransaction in finally then rolls back every row this call inserted.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			database.endTransaction();
			if (stmt != null) {
				stmt.close();
			}
			dbHelper.closeDatabase(database);
		}
		return 0;
	}
}
