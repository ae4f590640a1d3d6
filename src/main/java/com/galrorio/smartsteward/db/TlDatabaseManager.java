/*
 * Keeps one process-wide handle to a per-user SQLite file under the app's databases directory, and
 * seeds that file from a bundled raw resource. getInstance builds the singleton and runs
 * checkDbVersion once. That check deletes the old file when the stored schema version differs,
 * copies the seed when the file is missing or empty, and adds the task-point and cruise tables.
 * Callers then pair getDatabase with closeDatabase. The file name depends on the current user, so
 * the path is recomputed on each open. closeConnection drops the cached handle entirely.
 */
package com.galrorio.smartsteward.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TlDatabaseManager {
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
	 * threads.
	 */
	private static volatile TlDatabaseManager instance ;
	public Context context;
	private SQLiteDatabase database;
	
	public TlDatabaseManager (Context context) {
		this.context = context;
	}
	
	/**
	 * The first call wins: later calls reuse the instance built from that call's application
	 * context, and checkDbVersion runs only when the instance is constructed.
	 */
	public static TlDatabaseManager getInstance(Context context){
		if (instance == null) {
			synchronized (TlDatabaseManager.class) {
				if (instance == null) {
					instance = new TlDatabaseManager(context.getApplicationContext());
					instance.checkDbVersion();
				}
			}
		}
		// Only fills a null context; otherwise the context passed here is ignored.
		if(instance.context == null){
			instance.context = context;
		}
		return instance;
	}
	
	/**
	 * 
	* @Title: getDbDirectory 
	* @Description: 获取数据库文件所在的目录
	 */
	private String getDbDirectory(Context context){
		// Takes the parent of the files directory and appends databases, e.g. /data/data/pkg/files
		// becomes /data/data/pkg/databases.
		String dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
		dataDir = dataDir.substring(0, dataDir.lastIndexOf("/")) + "/databases";
		return dataDir ;
	}
	
	
	/**
	 * Uses create table if not exists, so running it on a seeded or already upgraded file leaves
	 * existing tables and rows intact.
	 */
	private void createTables(){
		TlDatabaseManager databaseManger = instance;
		SQLiteDatabase database = databaseManger.getDatabase();
		database.execSQL("create table if not exists tb_sdo_task_point(id integer primary key autoincrement,sdtpAutoId integer,sdtpGuid text,sdtpSdtGuid text,sdtpStgGuid " +
				"text,sdtpSteGuid text,sdtpSteName text,sdtpStpGuid text,sdtpStpName text,sdtpProjectGuid text,sdtpProjectName text,sdtpStartTime text,sdtpEndTime text," +
				"sdtpStfGuid text,sdtpStfName text,sdtpIsTimeOut integer,sdtpIsComplete integer,sdtpAddTime text,sdtpIState integer,sdtpCode text,isAllRight text,sdtpLocation text)");
		database.execSQL("create table if not exists tb_task_sts(stsAutoId integer primary key,stsGuid text,stsName text,stsStpGuid text,stsStpName text" +
				",stsIsDel integer,stsProjectGuid text,stsUnit text,stsType integer,stsMaxValue text,stsStandValue text,stsMinValue text,stsTypeValue text" +
				",stsAddTime text,stsSteGuid text)");
		database.execSQL("create table if not exists tb_task_stsi(stsiAutoId integer primary key,stsiGuid text,stsiStsGuid text,stsiTitle text,stsiState text,stsiAddTime text)");
		database.execSQL("create table if not exists tb_cruise_result(sdtGuid text,sdtpGuid text,sdtrRemark text,stsGuid text,sdtrContent text,sdtrType integer" +
				",stsMaxValue text,stsMinValue text,stsStandValue text,stsName text,stsType integer,sdtpStpName text,dealType integer,dealResult text,mcAutoId text,addr text)");
		
		// Closing through closeDatabase releases the reference this method took from getDatabase.
		databaseManger.closeDatabase(database);
		
	}
	private void deleteDbFile(){
		String path = this.getDbFilePath();
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * mkdir creates only the last directory level, which is enough because the app's data
	 * directory already exists.
	 */
	private void copyDbFromRaw(){
		String path = this.getDbFilePath();
		String dirPath = getDbDirectory(context);
		File dataFile = new File(dirPath);
		if(!dataFile.exists()){
			dataFile.mkdir();
		}
		File dbFile = new File(path);
		// Copies only when the file is absent or zero-length, so a populated database for the same
		// user is never overwritten.
		if(!dbFile.exists() || (dbFile.length() == 0)){
			InputStream dbStream = null ; 
			try {
				dbStream = context.getResources().openRawResource(R.raw.tl_db);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FileOutputStream fileout = null;
			try {
				fileout = new FileOutputStream(path);
				// Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
				// loop.
				byte[] buf = new byte[8192];
				int length;
				while ((length = dbStream.read(buf)) > 0) {
					fileout.write(buf, 0, length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing the output still lets
				// the input close.
				try {
					if (fileout != null) {
						fileout.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (dbStream != null) {
						dbStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * For a user id of 42 this gives <databases dir>/tl_db42.db; buildDbName also stores that name
	 * in user prefs as a side effect.
	 */
	private String getDbFilePath(){
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(this.getDbDirectory(context)).append("/").append(this.buildDbName());
		return sbBuffer.toString();
	}
	
	/**
	 * 
	* @Title: checkDbVersion 
	* @Description: 检查数据库的版本
	 */
	public void checkDbVersion(){
		// Changing this string makes any install whose stored version differs delete and reseed
		// its database on the next startup.
		String currVersion = "4";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String dbVersion  =  prefs.getString("version", "0");
		String lastDbName = UserPrefs.getDataString("dbName");
		// lastDbName is read before this buildDbName call overwrites dbName in prefs, so the
		// comparison is against the previous user's file name.
		boolean isNewDb = (StringUtils.isEmpty(lastDbName) || !lastDbName.equals(this.buildDbName())) ;
		if(!dbVersion.equals(currVersion) || (isNewDb)){
			Log.i("JsonPostRequest", "------------deleteTlDb--------------");		
			// A user switch alone keeps the old files and just seeds the new user's file; only a
			// version change deletes, and then only the current user's file.
			if(!dbVersion.equals(currVersion)){
				this.deleteDbFile();
			}
			this.copyDbFromRaw();
			this.createTables();
			// The version is saved only after seeding and table creation, and commit writes
			// synchronously before returning.
			SharedPreferences.Editor eor = prefs.edit();
			eor.putString("version", currVersion);
			eor.commit();
		}
	}
	
	/**
	 *
	 * @Title: closeDatabase
	 * @Description: 关闭数据库
	 */
	public void closeDatabase(SQLiteDatabase database) {
		try {
			// releaseMemory frees SQLite memory that is not needed, process-wide, not just for
			// this connection.
			SQLiteDatabase.releaseMemory();
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns "tl_db" plus the user id plus ".db", or "tl_db.db" with no id, or an empty string if
	 * loading the user throws. Each successful call also saves the name under dbName.
	 */
	public String buildDbName(){
		String dbName = "";
		try {
			String userId = UserPrefs.loadCurrentUser().getUserId();
			userId = StringUtils.isEmpty(userId) ? "" : userId;
			StringBuffer stringBuffer = new StringBuffer();
			dbName = stringBuffer.append("tl_db").append(userId).append(".db").toString();
			//save
			UserPrefs.saveDataString("dbName", dbName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbName;
	}
	
	/**
	 * 
	* @Title: getDatabase 
	* @Description: 获取打开数据库
	 */
	public SQLiteDatabase getDatabase(){
		try {
			// The flags omit CREATE_IF_NECESSARY, so the file must already exist, which
			// copyDbFromRaw provides. If opening throws, the trace is printed and the previous
			// cached value is returned.
			if(database == null || !database.isOpen()){
				database = SQLiteDatabase.openDatabase(this.getDbFilePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);			
			} else {
				// One reference per caller: closeDatabase releases it, so a DAO that closes after
				// its work leaves the connection open for the others still using it.
				database.acquireReference();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * Unlike closeDatabase, this clears the cached field, so the next getDatabase opens afresh for
	 * whatever file name is then current.
	 */
	public void closeConnection(){
		try {
			SQLiteDatabase.releaseMemory();
			if(database != null && database.isOpen()){
				database.close();
			}
			database = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Empties data rows but keeps the schema. All tables except the four made in createTables have
	 * to exist in the seeded file.
	 */
	public void clearAllTables(){
        TlDatabaseManager databaseManger = instance;
        SQLiteDatabase database = databaseManger.getDatabase();
        database.execSQL("delete from R_Task_Other");
        database.execSQL("delete from Q_TaskDetail");
        database.execSQL("delete from Q_TaskFile");
        database.execSQL("delete from Q_Task");
        database.execSQL("delete from Q_ProEvent");
        database.execSQL("delete from Q_ProEventType");
        database.execSQL("delete from Q_ProPositon");
        database.execSQL("delete from R_Task");
        database.execSQL("delete from R_TaskDetail");
        database.execSQL("delete from R_TaskFile");
        database.execSQL("delete from R_Task_Repair_User");
        database.execSQL("delete from S_Task");
        database.execSQL("delete from S_TaskDetail");
        database.execSQL("delete from S_Task_Result");

        database.execSQL("delete from tb_sdo_task_point");
        database.execSQL("delete from tb_task_sts");
        database.execSQL("delete from tb_task_stsi");
        database.execSQL("delete from tb_cruise_result");
        
        databaseManger.closeDatabase(database);
    }
	
	
}
