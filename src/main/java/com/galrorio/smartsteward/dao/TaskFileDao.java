/*
 * Stores and lists R_TaskFile rows, each of which records a file under a group guid. saveFiles
 * inserts each bean as its own row, listFilesByGroup reads a group back through readFile, and
 * deleteByGroup removes a group's rows. Each method fetches the database from the manager and
 * keeps it in the public database field.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class TaskFileDao extends BaseDao {
	private Context context = null;
	private TlDatabaseManager dbHelper;
	public SQLiteDatabase database = null;
	public TaskFileDao(Context context) {
		super(context);
		this.context = context;
		dbHelper = TlDatabaseManager.getInstance(context);
	}
	/**
	 * getColumnIndexOrThrow makes a missing column raise IllegalArgumentException instead of
	 * returning -1.
	 */
	private RTaskFile readFile(Cursor cursor){
		RTaskFile file = new RTaskFile();
        file.setTfAutoId(cursor.getInt(cursor.getColumnIndexOrThrow("TF_AutoId")));
        file.setTfGuid(cursor.getString(cursor.getColumnIndexOrThrow("TF_Guid")));
        file.setTfGroupGuid(cursor.getString(cursor.getColumnIndexOrThrow("TF_GroupGuid")));
        file.setTfType(cursor.getString(cursor.getColumnIndexOrThrow("TF_Type")));
        file.setTfFileName(cursor.getString(cursor.getColumnIndexOrThrow("TF_FileName")));
        file.setTfAddTime(cursor.getString(cursor.getColumnIndexOrThrow("TF_AddTime")));
        file.setTfFrom(cursor.getString(cursor.getColumnIndexOrThrow("TF_From")));
        file.setTfPath(cursor.getString(cursor.getColumnIndexOrThrow("TF_Path")));
        // 目录和文件名取自路径和文件名字段
        file.setSdtfDir(file.getTfPath());
        file.setSdtfName(file.getTfFileName());
		return file;
	}
	/**
	 * 保存文件
	 * @param beans
	 */
	public long saveFiles(List<RTaskFile> beans){
		// Returns 1 for a null or empty list; otherwise it returns the insert result of the last
		// bean, which is its new row id or -1 if that insert failed.
		long flag = -1;
		if(beans == null || beans.size() < 1) return 1;
		database = dbHelper.getDatabase();
		// There is no transaction and no catch, so any exception on one bean stops the loop,
		// leaves earlier rows saved and propagates to the caller.
		for(RTaskFile bean : beans){
			ContentValues contentValues = new ContentValues();
			contentValues.put("TF_AutoId", bean.getTfAutoId());
			contentValues.put("TF_Guid",bean.getTfGuid());
			contentValues.put("TF_GroupGuid",bean.getTfGroupGuid() );
			// Logs each group guid under the JsonPostRequest tag, and the last row id is logged
			// under the same tag after the loop.
			Log.i("JsonPostRequest", "saveFiles tfGroupGuid = " + bean.getTfGroupGuid());
			contentValues.put("TF_Type",bean.getTfType());
			contentValues.put("TF_FileName",bean.getTfFileName());
			contentValues.put("TF_AddTime",bean.getTfAddTime());
			contentValues.put("TF_From",bean.getTfFrom());
			contentValues.put("TF_Path",bean.getTfPath());
			flag = database.insert("R_TaskFile", null, contentValues);
		}
		Log.i("JsonPostRequest", "saveFiles newRowId = " + flag);
		return flag;
	}
	/**
	 * 按组获取文件
	 * @param guid 分组guid
	 * @return
	 */
	public List<RTaskFile> listFilesByGroup(String guid){
		List<RTaskFile> list = new ArrayList<>();
		database = dbHelper.getDatabase();
		// The group guid is bound as a parameter, and a group with no rows gives an empty list.
		Cursor cursor = database.rawQuery("select * from R_TaskFile WHERE TF_GroupGuid = ?",new String[]{guid});
		if(cursor != null && cursor.getCount() > 0){
			while(cursor.moveToNext()){
				list.add(readFile(cursor));
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * 根据所属分组删除文件信息，不删除实际的文件
	 * @param tfGroupGuid
	 * @return
	 */
	public int deleteByGroup(String tfGroupGuid){
		database = dbHelper.getDatabase();
		// Returns the number of rows removed, which is 0 when the group has none.
		return database.delete("R_TaskFile", "TF_GroupGuid = ?", new String[]{tfGroupGuid});
	}
}
