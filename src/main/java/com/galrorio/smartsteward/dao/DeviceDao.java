/*
 * Maps four SQLite tables, the device table and its factory, setup and remark tables, to and from
 * data objects. Each bulk insert method deletes every row of its table and writes the given list
 * inside one transaction, so the table is replaced as a whole or left as it was. Read methods
 * build parameterized SQL, walk the cursor through the static cursorTo mappers and return a list,
 * a count or a single object. On its normal path each method that touches the database first
 * stores a connection from the shared TlDatabaseManager in the database field and then hands it
 * back through closeDatabase. The delete helpers instead use the connection the caller passes.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galrorio.smartsteward.data.SDeviceFactoryInfo;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.data.SDeviceRemark;
import com.galrorio.smartsteward.data.SDeviceSetupInfo;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao extends BaseDao {
	/**
	 * Used only by queryDeviceInfos, to build a DeviceFileDao for the per-device file counts.
	 */
	private Context context3 = null;
	/**
	 * Obtained through TlDatabaseManager.getInstance; every method here pairs getDatabase on it
	 * with closeDatabase.
	 */
	private TlDatabaseManager dbHelper;

	/**
	 * Each method overwrites this with the connection it is about to use, so it holds whatever the
	 * latest call opened; no method here relies on a value an earlier call left.
	 */
	public SQLiteDatabase database = null;

	public DeviceDao(Context context) {
		super(context);
		this.context3 = context;
		dbHelper = TlDatabaseManager.getInstance(context);
	}

	/**
	 * Builds a device object from the cursor's current row by column name. The caller must already
	 * have moved the cursor onto a row of a query that selects these DI_ columns, as select *
	 * does. The cursor is neither moved nor closed here, so the caller can keep iterating.
	 */
	public static SDeviceInfo cursorToDeviceInfo(Cursor cursor) {
		SDeviceInfo sDeviceInfo = new SDeviceInfo();

		sDeviceInfo.setDiAutoId(cursor.getInt(cursor.getColumnIndex("DI_AutoId")));
		sDeviceInfo.setDiGuid(cursor.getString(cursor.getColumnIndex("DI_Guid")));
		sDeviceInfo.setDiProjectGuid(cursor.getString(cursor.getColumnIndex("DI_Project_Guid")));
		sDeviceInfo.setDiProjectName(cursor.getString(cursor.getColumnIndex("DI_Project_Name")));
		sDeviceInfo.setDiTheirSys(cursor.getString(cursor.getColumnIndex("DI_Their_Sys")));
		sDeviceInfo.setDiDeviceName(cursor.getString(cursor.getColumnIndex("DI_Device_Name")));
		sDeviceInfo.setDiDeviceNo(cursor.getString(cursor.getColumnIndex("DI_Device_No")));
		sDeviceInfo.setDiDeviceNumber(cursor.getString(cursor.getColumnIndex("DI_Device_Number")));
		sDeviceInfo.setDiArea(cursor.getString(cursor.getColumnIndex("DI_Area")));
		sDeviceInfo.setDiInstalSite(cursor.getString(cursor.getColumnIndex("DI_Instal_Site")));
		sDeviceInfo.setDiOrigin(cursor.getString(cursor.getColumnIndex("DI_Origin")));
		sDeviceInfo.setDiFactoryDate(cursor.getString(cursor.getColumnIndex("DI_Factory_Date")));
		sDeviceInfo.setDiUseDate(cursor.getString(cursor.getColumnIndex("DI_Use_Date")));
		sDeviceInfo.setDiDeviceModel(cursor.getString(cursor.getColumnIndex("DI_Device_Model")));
		sDeviceInfo.setDiDevicePrice(cursor.getString(cursor.getColumnIndex("DI_Device_Price")));
		sDeviceInfo.setDiFactoryNo(cursor.getString(cursor.getColumnIndex("DI_Factory_No")));
		sDeviceInfo.setDiUsedLife(cursor.getString(cursor.getColumnIndex("DI_Used_Life")));
		sDeviceInfo.setDiUsedRate(cursor.getString(cursor.getColumnIndex("DI_Used_Rate")));
		sDeviceInfo.setDiDepreciateYear(cursor.getString(cursor.getColumnIndex("DI_Depreciate_Year")));
		sDeviceInfo.setDiFilingDate(cursor.getString(cursor.getColumnIndex("DI_Filing_Date")));
		sDeviceInfo.setDiUpkeepCondition(cursor.getString(cursor.getColumnIndex("DI_Upkeep_Condition")));
		sDeviceInfo.setDiDeviceParameter(cursor.getString(cursor.getColumnIndex("DI_Device_Parameter")));
		sDeviceInfo.setDiState(cursor.getInt(cursor.getColumnIndex("DI_State")));
		sDeviceInfo.setDiRemark(cursor.getString(cursor.getColumnIndex("DI_Remark")));
		sDeviceInfo.setDiAddTime(cursor.getString(cursor.getColumnIndex("DI_AddTime")));
		sDeviceInfo.setDiModTime(cursor.getString(cursor.getColumnIndex("DI_ModTime")));
		return sDeviceInfo;
	}

	/**
	 * Deletes every row of S_Device_Info and returns how many were removed. A failure is printed
	 * and reported as 0, the same result as an empty table. The connection comes from the caller
	 * so that the delete can run inside the caller's transaction.
	 */
	public int deleteDeviceInfo(SQLiteDatabase database) {
		int result = 0;
		try {
			result = database.delete("S_Device_Info", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public long insertDeviceInfos(List<SDeviceInfo> deviceInfos) {
		if (deviceInfos == null) {
			return -1;
		}
		database = dbHelper.getDatabase();
		String sql = "INSERT INTO S_Device_Info(DI_AutoId,DI_Guid,DI_Project_Guid,DI_Project_Name,DI_Their_Sys,DI_Device_Name,DI_Device_No,DI_Device_Number,DI_Area,DI_Instal_Site,DI_Origin,DI_Factory_Date,DI_Use_Date,DI_Device_Model,DI_Device_Price,DI_Factory_No,DI_Used_Life,DI_Used_Rate,DI_Depreciate_Year,DI_Filing_Date,DI_Upkeep_Condition,DI_Device_Parameter,DI_State,DI_Remark,DI_AddTime,DI_ModTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The statement is compiled before the transaction starts and outside the try, so an error
		// while compiling propagates to the caller instead of producing -1.
		SQLiteStatement statement = this.database.compileStatement(sql);
		try {
			database.beginTransaction();
			// Wiping the table first makes the list the full table content rather than an addition
			// to it.
			deleteDeviceInfo(this.database);
			for (SDeviceInfo deviceInfo : deviceInfos) {
				// All 26 slots are rebound on every pass, so no value from the previous row
				// carries over even though clearBindings is never called. Null fields become 0 or
				// "" because bindString rejects null and unboxing a null Integer would throw.
				statement.bindLong(1, deviceInfo.getDiAutoId() == null ? 0 : deviceInfo.getDiAutoId());
				statement.bindString(2, deviceInfo.getDiGuid() == null ? "" : deviceInfo.getDiGuid());
				statement.bindString(3, deviceInfo.getDiProjectGuid() == null ? "" : deviceInfo.getDiProjectGuid());
				statement.bindString(4, deviceInfo.getDiProjectName() == null ? "" : deviceInfo.getDiProjectName());
				statement.bindString(5, deviceInfo.getDiTheirSys() == null ? "" : deviceInfo.getDiTheirSys());
				statement.bindString(6, deviceInfo.getDiDeviceName() == null ? "" : deviceInfo.getDiDeviceName());
				statement.bindString(7, deviceInfo.getDiDeviceNo() == null ? "" : deviceInfo.getDiDeviceNo());
				statement.bindString(8, deviceInfo.getDiDeviceNumber() == null ? "" : deviceInfo.getDiDeviceNumber());
				statement.bindString(9, deviceInfo.getDiArea() == null ? "" : deviceInfo.getDiArea());
				statement.bindString(10, deviceInfo.getDiInstalSite() == null ? "" : deviceInfo.getDiInstalSite());
				statement.bindString(11, deviceInfo.getDiOrigin() == null ? "" : deviceInfo.getDiOrigin());
				statement.bindString(12, deviceInfo.getDiFactoryDate() == null ? "" : deviceInfo.getDiFactoryDate());
				statement.bindString(13, deviceInfo.getDiUseDate() == null ? "" : deviceInfo.getDiUseDate());
				statement.bindString(14, deviceInfo.getDiDeviceModel() == null ? "" : deviceInfo.getDiDeviceModel());
				statement.bindString(15, deviceInfo.getDiDevicePrice() == null ? "" : deviceInfo.getDiDevicePrice());
				statement.bindString(16, deviceInfo.getDiFactoryNo() == null ? "" : deviceInfo.getDiFactoryNo());
				statement.bindString(17, deviceInfo.getDiUsedLife() == null ? "" : deviceInfo.getDiUsedLife());
				statement.bindString(18, deviceInfo.getDiUsedRate() == null ? "" : deviceInfo.getDiUsedRate());
				statement.bindString(19, deviceInfo.getDiDepreciateYear() == null ? "" : deviceInfo.getDiDepreciateYear());
				statement.bindString(20, deviceInfo.getDiFilingDate() == null ? "" : deviceInfo.getDiFilingDate());
				statement.bindString(21, deviceInfo.getDiUpkeepCondition() == null ? "" : deviceInfo.getDiUpkeepCondition());
				statement.bindString(22, deviceInfo.getDiDeviceParameter() == null ? "" : deviceInfo.getDiDeviceParameter());
				statement.bindLong(23, deviceInfo.getDiState() == null ? 0 : deviceInfo.getDiState());
				statement.bindString(24, deviceInfo.getDiRemark() == null ? "" : deviceInfo.getDiRemark());
				statement.bindString(25, deviceInfo.getDiAddTime() == null ? "" : deviceInfo.getDiAddTime());
				statement.bindString(26, deviceInfo.getDiModTime() == null ? "" : deviceInfo.getDiModTime());
				statement.executeInsert();
			}
			// Marking success is what makes the endTransaction in the finally block commit. Any
			// exception skips this line, so that same endTransaction rolls back the delete
			// together with every insert.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			database.endTransaction();
			if (statement != null) {
				statement.close();
			}
			// Runs on both the success path and the -1 path, after the statement has been closed.
			dbHelper.closeDatabase(database);
		}
		// A null list gives -1, and so does an insert that threw: the delete is then rolled back
		// with it. An empty list still empties the table.
		return 0;
	}

	/**
	 * Returns a fixed first entry followed by each distinct DI_Their_Sys value in the table. An
	 * empty table yields only the fixed entry. If some rows hold a null system, distinct folds
	 * them into a single null entry in the list.
	 */
	public List<String> getTheirSysList(){
		List<String> theirSysList = new ArrayList<String>();
		database = dbHelper.getDatabase();
		StringBuffer sql = new StringBuffer("SELECT distinct DI_Their_Sys FROM S_Device_Info ");
		Cursor cursor = database.rawQuery(sql.toString(), null);
		// 设置全部选择
		theirSysList.add("\u5168\u90e8");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				theirSysList.add(cursor.getString(0));
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return theirSysList;
	}
	
	/**
	 * Works like getTheirSysList but lists device names, optionally narrowed to one system. The
	 * where 1=1 base lets the optional clause be appended with a leading and. For example,
	 * theirSys "X" gives where 1=1 and DI_Their_Sys = ? with args {"X"}. A null or "" theirSys
	 * adds no filter and passes an empty args array, so names from all systems are listed.
	 */
	public List<String> getDeviceNameList(String theirSys){
		List<String> deviceNameList = new ArrayList<String>();
		database = dbHelper.getDatabase();
		StringBuffer sql = new StringBuffer("SELECT distinct DI_Device_Name FROM S_Device_Info where 1=1 ");
		List<String> args = new ArrayList<String>();
		if(theirSys != null && !"".equals(theirSys)){
			sql.append(" and DI_Their_Sys = ?");
			args.add(theirSys);
		}
		Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
		// 设置全部选择
		deviceNameList.add("\u5168\u90e8");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				deviceNameList.add(cursor.getString(0));
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return deviceNameList;
	}

	/**
	 * Pages through devices that match optional filters; any filter that is null or empty is
	 * simply left out of the SQL. The clauses are appended in the same order as their args, so
	 * each ? lines up with its value.
	 */
	public List<SDeviceInfo> queryDeviceInfos(String parentProjectId, String projectId, String theirSys,String deviceName,String deviceNumber, int start, int limit) {
		database = dbHelper.getDatabase();
		List<SDeviceInfo> deviceInfos = new ArrayList<SDeviceInfo>();
		StringBuffer sql = new StringBuffer("select * from S_Device_Info where 1=1 ");
		List<String> args = new ArrayList<String>();
		// A project id takes priority over a parent project id: when both are given, only the
		// exact project is matched and the parent is ignored.
		if (!TextUtils.isEmpty(projectId)) {// 按点查看
			// COLLATE NOCASE makes this guid comparison ignore ASCII letter case, so an upper-case
			// guid still matches a stored lower-case one.
			sql.append(" and DI_Project_Guid = ? COLLATE NOCASE");
			args.add(projectId);
		} else if (!TextUtils.isEmpty(parentProjectId)) {// 按组查看
			// Matches every device whose project guid appears as a Pty_Guid under the given parent
			// in TL_Property.
			sql.append(" and DI_Project_Guid in(select Pty_Guid from TL_Property where Pty_Parent_Guid = ?)");
			args.add(parentProjectId);
		}
		if (!TextUtils.isEmpty(theirSys)) {
			sql.append(" and DI_Their_Sys = ?");
			args.add(theirSys);
		}
		if (!TextUtils.isEmpty(deviceName)) {
			sql.append(" and DI_Device_Name = ?");
			args.add(deviceName);
		}
		if (!TextUtils.isEmpty(deviceNumber)) {
			// Substring match. For example, deviceNumber "12" is bound as %12%, so both A120 and
			// 312 match. A % or _ inside the input also acts as a wildcard.
			sql.append(" and DI_Device_Number like ?");
			args.add("%" + deviceNumber + "%");
		}
		// SQLite reads limit a,b as offset a followed by count b. So start 20 and limit 10 skip 20
		// rows and return at most 10. With no order by, the rows that fall on a given page follow
		// SQLite's scan order.
		sql.append(" limit ?,?");
		args.add(String.valueOf(start));
		args.add(String.valueOf(limit));
		Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
		// Created once for the whole loop and reused for every row.
		DeviceFileDao deviceFileDao = new DeviceFileDao(context3);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SDeviceInfo sDeviceInfo = cursorToDeviceInfo(cursor);
				// Makes one countByGroupGuid call per returned row, keyed by the device guid, to
				// fill a value that cursorToDeviceInfo does not set.
				sDeviceInfo.setDiFileCount(deviceFileDao.countByGroupGuid(sDeviceInfo.getDiGuid()));
				deviceInfos.add(sDeviceInfo);
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return deviceInfos;

	}

	// 设备厂商信息-------------------------

	public static SDeviceFactoryInfo cursorToDeviceFactoryInfo(Cursor cursor) {
		// Follows the same contract as cursorToDeviceInfo, but for a factory row: it reads the
		// current row by DFI_ column name and leaves the cursor where it is. DFI_DI_Guid holds the
		// device guid that getDeviceFactoryInfoByDiGuid filters on.
		SDeviceFactoryInfo deviceFactoryInfo = new SDeviceFactoryInfo();
		deviceFactoryInfo.setDfiAutoId(cursor.getInt(cursor.getColumnIndex("DFI_AutoId")));
		deviceFactoryInfo.setDfiGuid(cursor.getString(cursor.getColumnIndex("DFI_Guid")));
		deviceFactoryInfo.setDfiDiAutoId(cursor.getInt(cursor.getColumnIndex("DFI_DI_AutoId")));
		deviceFactoryInfo.setDfiDiGuid(cursor.getString(cursor.getColumnIndex("DFI_DI_Guid")));
		deviceFactoryInfo.setDfiComName(cursor.getString(cursor.getColumnIndex("DFI_Com_Name")));
		deviceFactoryInfo.setDfiLinkMan(cursor.getString(cursor.getColumnIndex("DFI_Link_Man")));
		deviceFactoryInfo.setDfiPhone(cursor.getString(cursor.getColumnIndex("DFI_Phone")));
		deviceFactoryInfo.setDfiRepairStarDate(cursor.getString(cursor.getColumnIndex("DFI_Repair_Star_Date")));
		deviceFactoryInfo.setDfiRepairEndDate(cursor.getString(cursor.getColumnIndex("DFI_Repair_End_Date")));
		deviceFactoryInfo.setDfiOther(cursor.getString(cursor.getColumnIndex("DFI_Other")));
		deviceFactoryInfo.setDfiRemark(cursor.getString(cursor.getColumnIndex("DFI_Remark")));
		deviceFactoryInfo.setDfiAddTime(cursor.getString(cursor.getColumnIndex("DFI_AddTime")));
		return deviceFactoryInfo;
	}
	
	/**
	 * Empties S_Device_Factory_Info on the caller's connection, so insertDeviceFactoryInfos can
	 * undo it by rolling back. Errors are printed and give 0.
	 */
	public int deleteDeviceFactoryInfo(SQLiteDatabase db) {
		int result = 0;
		try {
			result = db.delete("S_Device_Factory_Info", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * select count(*) always yields exactly one row, so the first row is read without checking the
	 * count. An error while reading leaves the result at 0.
	 */
	public long countDeviceInfo() {
		database = dbHelper.getDatabase();
		long count = 0;
		StringBuffer sql = new StringBuffer("select count(*) from S_Device_Info where 1=1 ");
		Cursor cursor = database.rawQuery(sql.toString(), null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				count = cursor.getLong(0);
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dbHelper.closeDatabase(database);
		return count;
	}

	/**
	 * Replaces every factory row with the list. Null ids are stored as 0 and null strings as "".
	 * Returns -1 for a null list or a failed batch, and 0 otherwise.
	 */
	public long insertDeviceFactoryInfos(List<SDeviceFactoryInfo> deviceFactoryInfos) {
		if (deviceFactoryInfos == null) {
			return -1;
		}
		String sqlInsert = "INSERT INTO S_Device_Factory_Info(DFI_AutoId,DFI_Guid,DFI_DI_AutoId,DFI_DI_Guid,DFI_Com_Name,DFI_Link_Man,DFI_Phone,DFI_Repair_Star_Date,DFI_Repair_End_Date,DFI_Other,DFI_Remark,DFI_AddTime) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		database = dbHelper.getDatabase();
		// Unlike insertDeviceInfos, this method begins the transaction before the try and compiles
		// the statement inside it. A compile error therefore also rolls back the delete and
		// returns -1.
		database.beginTransaction();
		SQLiteStatement sqLiteStatement = null;
		try {
			deleteDeviceFactoryInfo(database);
			sqLiteStatement = database.compileStatement(sqlInsert);
			for (SDeviceFactoryInfo deviceInfo : deviceFactoryInfos) {
				sqLiteStatement.bindLong(1, deviceInfo.getDfiAutoId() == null ? 0 : deviceInfo.getDfiAutoId());
				sqLiteStatement.bindString(2, deviceInfo.getDfiGuid() == null ? "" : deviceInfo.getDfiGuid());
				sqLiteStatement.bindLong(3, deviceInfo.getDfiDiAutoId() == null ? 0 : deviceInfo.getDfiDiAutoId());
				sqLiteStatement.bindString(4, deviceInfo.getDfiDiGuid() == null ? "" : deviceInfo.getDfiDiGuid());
				sqLiteStatement.bindString(5, deviceInfo.getDfiComName() == null ? "" : deviceInfo.getDfiComName());
				sqLiteStatement.bindString(6, deviceInfo.getDfiLinkMan() == null ? "" : deviceInfo.getDfiLinkMan());
				sqLiteStatement.bindString(7, deviceInfo.getDfiPhone() == null ? "" : deviceInfo.getDfiPhone());
				sqLiteStatement.bindString(8, deviceInfo.getDfiRepairStarDate() == null ? "" : deviceInfo.getDfiRepairStarDate());
				sqLiteStatement.bindString(9, deviceInfo.getDfiRepairEndDate() == null ? "" : deviceInfo.getDfiRepairEndDate());
				sqLiteStatement.bindString(10, deviceInfo.getDfiOther() == null ? "" : deviceInfo.getDfiOther());
				sqLiteStatement.bindString(11, deviceInfo.getDfiRemark() == null ? "" : deviceInfo.getDfiRemark());
				sqLiteStatement.bindString(12, deviceInfo.getDfiAddTime() == null ? "" : deviceInfo.getDfiAddTime());
				sqLiteStatement.execute();
				// Resets the slots after each row. All twelve are rebound on the next pass anyway,
				// so this does not change what gets stored.
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
			// endTransaction is called here and in the catch rather than in finally: this call
			// commits, and the one in the catch rolls back.
			database.endTransaction();
		} catch (Exception e) {
			database.endTransaction();
			e.printStackTrace();
			return -1;
		} finally {
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
			dbHelper.closeDatabase(database);
		}
		return 0;
	}

	/**
	 * Returns the row whose DI_Guid equals the argument, or null when none matches. If several
	 * rows share the guid, the loop keeps the last one read. Unlike queryDeviceInfos, this method
	 * does not fill in the file count.
	 */
	public SDeviceInfo getDeviceInfoByGuid(String deviceInfoGuid) {
		database = dbHelper.getDatabase();
		StringBuffer sql = new StringBuffer("select * from S_Device_Info where DI_Guid = ?");
		Cursor cursor = database.rawQuery(sql.toString(), new String[] { deviceInfoGuid });
		SDeviceInfo sDeviceInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sDeviceInfo = cursorToDeviceInfo(cursor);
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return sDeviceInfo;
	}
	
	// 安装信息-------------------------

		public static SDeviceSetupInfo cursorToDeviceSetupInfo(Cursor cursor) {
			// Setup-row counterpart of cursorToDeviceInfo. DSI_DI_Guid holds the device guid that
			// getDeviceSetupInfoByDiGuid filters on.
			SDeviceSetupInfo deviceSetupInfo = new SDeviceSetupInfo();
			deviceSetupInfo.setDsiAutoId(cursor.getInt(cursor.getColumnIndex("DSI_AutoId")));
			deviceSetupInfo.setDsiGuid(cursor.getString(cursor.getColumnIndex("DSI_Guid")));
			deviceSetupInfo.setDsiDiAutoId(cursor.getInt(cursor.getColumnIndex("DSI_DI_AutoId")));
			deviceSetupInfo.setDsiDiGuid(cursor.getString(cursor.getColumnIndex("DSI_DI_Guid")));
			deviceSetupInfo.setDsiComName(cursor.getString(cursor.getColumnIndex("DSI_Com_Name")));
			deviceSetupInfo.setDsiLinkMan(cursor.getString(cursor.getColumnIndex("DSI_Link_Man")));
			deviceSetupInfo.setDsiPhone(cursor.getString(cursor.getColumnIndex("DSI_Phone")));
			deviceSetupInfo.setDsiRepairStarDate(cursor.getString(cursor.getColumnIndex("DSI_Repair_Star_Date")));
			deviceSetupInfo.setDsiRepairEndDate(cursor.getString(cursor.getColumnIndex("DSI_Repair_End_Date")));
			deviceSetupInfo.setDsiOther(cursor.getString(cursor.getColumnIndex("DSI_Other")));
			deviceSetupInfo.setDsiRemark(cursor.getString(cursor.getColumnIndex("DSI_Remark")));
			deviceSetupInfo.setDsiAddTime(cursor.getString(cursor.getColumnIndex("DSI_AddTime")));
			return deviceSetupInfo;
		}
		
		/**
		 * Empties S_Device_Setup_Info on the caller's connection so it can be rolled back with the
		 * caller's transaction. Errors are printed and give 0.
		 */
		public int deleteDeviceSetupInfo(SQLiteDatabase db) {
			int result = 0;
			try {
				result = db.delete("S_Device_Setup_Info", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	/**
	 * Follows the same replace-all pattern as insertDeviceFactoryInfos, but for
	 * S_Device_Setup_Info. It returns -1 for a null list, or for any failure with the delete
	 * rolled back, and 0 otherwise. An empty list leaves the table empty. Null ids bind as 0 and
	 * null strings as "".
	 */
	public long insertDeviceSetupInfos(List<SDeviceSetupInfo> deviceSetupInfos) {
		if (deviceSetupInfos == null) {
			return -1;
		}
		String sqlInsert = "INSERT INTO S_Device_Setup_Info(DSI_AutoId,DSI_Guid,DSI_DI_AutoId,DSI_DI_Guid,DSI_Com_Name,DSI_Link_Man,DSI_Phone,DSI_Repair_Star_Date,DSI_Repair_End_Date,DSI_Other,DSI_Remark,DSI_AddTime) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		database = dbHelper.getDatabase();
		database.beginTransaction();
		SQLiteStatement sqLiteStatement = null;
		try {
			deleteDeviceSetupInfo(database);
			sqLiteStatement = database.compileStatement(sqlInsert);
			for (SDeviceSetupInfo deviceSetupInfo : deviceSetupInfos) {
				sqLiteStatement.bindLong(1, deviceSetupInfo.getDsiAutoId() == null ? 0 : deviceSetupInfo.getDsiAutoId());
				sqLiteStatement.bindString(2, deviceSetupInfo.getDsiGuid() == null ? "" : deviceSetupInfo.getDsiGuid());
				sqLiteStatement.bindLong(3, deviceSetupInfo.getDsiDiAutoId() == null ? 0 : deviceSetupInfo.getDsiDiAutoId());
				sqLiteStatement.bindString(4, deviceSetupInfo.getDsiDiGuid() == null ? "" : deviceSetupInfo.getDsiDiGuid());
				sqLiteStatement.bindString(5, deviceSetupInfo.getDsiComName() == null ? "" : deviceSetupInfo.getDsiComName());
				sqLiteStatement.bindString(6, deviceSetupInfo.getDsiLinkMan() == null ? "" : deviceSetupInfo.getDsiLinkMan());
				sqLiteStatement.bindString(7, deviceSetupInfo.getDsiPhone() == null ? "" : deviceSetupInfo.getDsiPhone());
				sqLiteStatement.bindString(8, deviceSetupInfo.getDsiRepairStarDate() == null ? "" : deviceSetupInfo.getDsiRepairStarDate());
				sqLiteStatement.bindString(9, deviceSetupInfo.getDsiRepairEndDate() == null ? "" : deviceSetupInfo.getDsiRepairEndDate());
				sqLiteStatement.bindString(10, deviceSetupInfo.getDsiOther() == null ? "" : deviceSetupInfo.getDsiOther());
				sqLiteStatement.bindString(11, deviceSetupInfo.getDsiRemark() == null ? "" : deviceSetupInfo.getDsiRemark());
				sqLiteStatement.bindString(12, deviceSetupInfo.getDsiAddTime() == null ? "" : deviceSetupInfo.getDsiAddTime());
				sqLiteStatement.execute();
				// Resets the slots; all twelve are rebound on the next row, so this does not
				// change what gets stored.
				sqLiteStatement.clearBindings();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			database.endTransaction();
			e.printStackTrace();
			return -1;
		} finally {
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
			dbHelper.closeDatabase(database);
		}
		return 0;
	}
	
	// 备注信息-------------------------

		public static SDeviceRemark cursorToDeviceRemark(Cursor cursor) {
			// Remark-row counterpart of cursorToDeviceInfo. DR_DI_Guid holds the device guid that
			// getDeviceRemarkByDiGuid filters on.
			SDeviceRemark deviceRemark = new SDeviceRemark();
			deviceRemark.setDrAutoId(cursor.getInt(cursor.getColumnIndex("DR_AutoId")));
			deviceRemark.setDrGuid(cursor.getString(cursor.getColumnIndex("DR_Guid")));
			deviceRemark.setDrDiAutoId(cursor.getInt(cursor.getColumnIndex("DR_DI_AutoId")));
			deviceRemark.setDrDiGuid(cursor.getString(cursor.getColumnIndex("DR_DI_Guid")));
			deviceRemark.setDrPreDevice(cursor.getString(cursor.getColumnIndex("DR_Pre_Device")));
			deviceRemark.setDrDeviceUse(cursor.getString(cursor.getColumnIndex("DR_Device_use")));
			deviceRemark.setDrAddTime(cursor.getString(cursor.getColumnIndex("DR_AddTime")));
			return deviceRemark;
		}
		
		/**
		 * Empties S_Device_Remark on the caller's connection so insertDeviceRemarks can roll the
		 * delete back. Errors are printed and give 0.
		 */
		public int deleteDeviceRemark(SQLiteDatabase db) {
			int result = 0;
			try {
				result = db.delete("S_Device_Remark", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	/**
	 * Replaces the whole remark table with the list, seven columns per row, using the same
	 * transaction layout as insertDeviceFactoryInfos. Returns -1 for a null list or a failed
	 * batch, and 0 otherwise.
	 */
	public long insertDeviceRemarks(List<SDeviceRemark> deviceRemarks) {
		if (deviceRemarks == null) {
			return -1;
		}
		database = dbHelper.getDatabase();
		database.beginTransaction();
		SQLiteStatement sqLiteStatement = null;
		String sqlInsert = "INSERT INTO S_Device_Remark (DR_AutoId,DR_Guid,DR_DI_AutoId,DR_DI_Guid,DR_Pre_Device,DR_Device_use,DR_AddTime) VALUES(?,?,?,?,?,?,?)";
		try {
			deleteDeviceRemark(database);
			sqLiteStatement = database.compileStatement(sqlInsert);
			for (SDeviceRemark diviceRemark : deviceRemarks) {
				sqLiteStatement.bindLong(1, diviceRemark.getDrAutoId() == null ? 0 : diviceRemark.getDrAutoId());
				sqLiteStatement.bindString(2, diviceRemark.getDrGuid() == null ? "" : diviceRemark.getDrGuid());
				sqLiteStatement.bindLong(3, diviceRemark.getDrDiAutoId() == null ? 0 : diviceRemark.getDrDiAutoId());
				sqLiteStatement.bindString(4, diviceRemark.getDrDiGuid() == null ? "" : diviceRemark.getDrDiGuid());
				sqLiteStatement.bindString(5, diviceRemark.getDrPreDevice() == null ? "" : diviceRemark.getDrPreDevice());
				sqLiteStatement.bindString(6, diviceRemark.getDrDeviceUse() == null ? "" : diviceRemark.getDrDeviceUse());
				sqLiteStatement.bindString(7, diviceRemark.getDrAddTime() == null ? "" : diviceRemark.getDrAddTime());
				sqLiteStatement.execute();
				sqLiteStatement.clearBindings();

			}
			database.setTransactionSuccessful();
			// Commits the delete and all inserts together; the catch below rolls them back
			// instead.
			database.endTransaction();
		} catch (Exception e) {
			database.endTransaction();
			e.printStackTrace();
			return -1;
		} finally {
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
			dbHelper.closeDatabase(database);
		}
		return 0;
	}

	/**
	 * Finds the setup row linked to a device through DSI_DI_Guid. Returns null if none exists, or
	 * the last row read if several match.
	 */
	public SDeviceSetupInfo getDeviceSetupInfoByDiGuid(String diGuid){
		database = dbHelper.getDatabase();
		StringBuffer sql = new StringBuffer("select * from S_Device_Setup_Info where DSI_DI_Guid = ?");
		Cursor cursor = database.rawQuery(sql.toString(), new String[] { diGuid });
		SDeviceSetupInfo sDeviceSetupInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sDeviceSetupInfo = cursorToDeviceSetupInfo(cursor);
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return sDeviceSetupInfo;
	}
	
	/**
	 * Finds the remark row whose DR_DI_Guid equals the device guid. Returns null when absent, or
	 * the last of several matches.
	 */
	public SDeviceRemark getDeviceRemarkByDiGuid(String diGuid){
		database = dbHelper.getDatabase();
		StringBuffer sql = new StringBuffer("select * from S_Device_Remark where DR_DI_Guid = ?");
		Cursor cursor = database.rawQuery(sql.toString(), new String[] { diGuid });
		SDeviceRemark sDeviceRemark = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sDeviceRemark = cursorToDeviceRemark(cursor);
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return sDeviceRemark;
	}

	/**
	 * Finds the factory row whose DFI_DI_Guid equals the device guid. Returns null when absent, or
	 * the last of several matches.
	 */
	public SDeviceFactoryInfo getDeviceFactoryInfoByDiGuid(String diGuid){
		database = dbHelper.getDatabase();
		StringBuffer sql = new StringBuffer("select * from S_Device_Factory_Info where DFI_DI_Guid = ?");
		Cursor cursor = database.rawQuery(sql.toString(), new String[] { diGuid });
		SDeviceFactoryInfo sDeviceFactoryInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				sDeviceFactoryInfo = cursorToDeviceFactoryInfo(cursor);
			}
		}
		cursor.close();
		dbHelper.closeDatabase(database);
		return sDeviceFactoryInfo;
	}
}
