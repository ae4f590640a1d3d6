/*
 * Reads and writes rows of the Q_ProEvent table through the database that TlDatabaseManager hands
 * out. insertAll binds each QProEvent into one compiled 28-column INSERT inside a single
 * transaction. getByGuid, queryByTypeName and getAll run raw queries and turn every result row
 * into a QProEvent through cursorToEvent. The public database field is reassigned from dbManager
 * at the start of each insert or query, so it holds the handle of the most recent call.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.QProEvent;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.LinkedList;
import java.util.List;

public class ProEventDao extends BaseDao {
	Context context = null;
	/**
	 * Not set by the constructor; insertAll and the query methods each assign it from dbManager
	 * before use.
	 */
	public SQLiteDatabase database = null;// 获取数据库对象
	private TlDatabaseManager dbManager;

	public ProEventDao(Context context) {
		super(context);
		this.context = context;
		// Every method asks this manager for the database when it is called, rather than keeping
		// one from construction.
		dbManager = TlDatabaseManager.getInstance(context);
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public int deleteAll() {
		// Passing null for the where clause and its arguments removes every row of Q_ProEvent.
		return dbManager.getDatabase().delete("Q_ProEvent", null, null);
	}

	/**
	 * 批量插入
	 * 
	 * @param list
	 */
	public int insertAll(List<QProEvent> list) {
		// Returns -1 for a null list or when the batch is rolled back. An empty list commits an
		// empty transaction and returns 0.
		if (list == null) {
			return -1;
		}
		database = dbManager.getDatabase();
		// The statement is compiled once and reused for every row. Each pass rebinds all 28
		// placeholders, so no value from the previous row carries over into the next insert.
		SQLiteStatement stat = database
				.compileStatement("INSERT INTO Q_ProEvent(PE_AutoID,PE_Code,PE_Guid,PE_Com_Guid,PE_Type,PE_Name,PE_Dep_CnName,PE_Dep_Guid,PE_MinUpCount,PE_DoCycle,PE_RepairCycleHour,PE_ModelImgUrl,PE_DoTime,PE_Standard,PE_Responsible,PE_Guide,PE_Remark,PE_AddTime,PE_ModTime,PE_CheckStandard,PE_CheckDepartment,PE_CheckPingLv,PE_CheckCutStandard,PE_Connection,PE_PET_Guid,PE_ModelImgUrl2,PE_IsVaild,PE_PEL_Guid) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try {
			// Running the whole loop in one transaction makes the batch all-or-nothing and avoids
			// a separate commit for each row.
			database.beginTransaction();
			for (QProEvent member : list) {
				// Nulls are never bound as SQL NULL: numeric getters fall back to 0 and text
				// getters to an empty string. A field that was null therefore reads back through
				// cursorToEvent as 0 or "".
				stat.bindLong(1, member.getPeAutoId() == null ? 0 : member
						.getPeAutoId());
				stat.bindString(2, member.getPeCode() == null ? "" : member
						.getPeCode());
				stat.bindString(3, member.getPeGuid() == null ? "" : member
						.getPeGuid());
				stat.bindString(4, member.getPeComGuid() == null ? "" : member
						.getPeComGuid());
				stat.bindString(5, member.getPeType() == null ? "" : member
						.getPeType());
				stat.bindString(6, member.getPeName() == null ? "" : member
						.getPeName());
				stat.bindString(7, member.getPeDepCnName() == null ? "" : member
						.getPeDepCnName());
				stat.bindString(8, member.getPeDepGuid() == null ? "" : member
						.getPeDepGuid());
				stat.bindString(9, member.getPeMinUpCount() == null ? ""
						: member.getPeMinUpCount());
				stat.bindString(10, member.getPeDoCycle() == null ? "" : member
						.getPeDoCycle());
				stat.bindString(11, member.getPeRepairCycleHour() == null ? ""
						: member.getPeRepairCycleHour());
				stat.bindString(12, member.getPeModelImgUrl() == null ? ""
						: member.getPeModelImgUrl());
				stat.bindString(13, member.getPeDoTime() == null ? "" : member
						.getPeDoTime());
				stat.bindString(14, member.getPeStandard() == null ? ""
						: member.getPeStandard());
				stat.bindString(15, member.getPeResponsible() == null ? ""
						: member.getPeResponsible());
				stat.bindString(16, member.getPeGuide() == null ? "" : member
						.getPeGuide());
				stat.bindString(17, member.getPeRemark() == null ? "" : member
						.getPeRemark());
				stat.bindString(18, member.getPeAddTime() == null ? "" : member
						.getPeAddTime());
				stat.bindString(19, member.getPeModTime() == null ? "" : member
						.getPeModTime());
				stat.bindString(20, member.getPeCheckStandard() == null ? ""
						: member.getPeCheckStandard());
				stat.bindString(21, member.getPeCheckDepartment() == null ? ""
						: member.getPeCheckDepartment());
				stat.bindString(22, member.getPeCheckPingLv() == null ? ""
						: member.getPeCheckPingLv());
				stat.bindString(23, member.getPeCheckCutStandard() == null ? ""
						: member.getPeCheckCutStandard());
				stat.bindString(24, member.getPeConnection() == null ? ""
						: member.getPeConnection());
				stat.bindString(25, member.getPePetGuid() == null ? ""
						: member.getPePetGuid());
				stat.bindString(26, member.getPeModelImgUrl2() == null ? ""
						: member.getPeModelImgUrl2());
				// PE_IsVaild is bound as a number, like PE_AutoID, and cursorToEvent reads both
				// back with getInt.
				stat.bindLong(27, member.getPeIsVaild() == null ? 0 : member
						.getPeIsVaild());
				stat.bindString(28, member.getPePelGuid() == null ? "" : member
						.getPePelGuid());
				stat.executeInsert();
			}
			// Reached only after every row has been inserted. endTransaction in the finally block
			// then commits, or rolls back when an exception skipped this line.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// A failed row ends the loop and rolls back the batch. The method returns -1.
			e.printStackTrace();
			return -1;
		} finally {
			// The finally block runs on both the success path and the -1 path, so the transaction
			// is ended and the compiled statement released either way.
			database.endTransaction();
			if (stat != null)
				stat.close();
		}
		return 0;
	}

	/**
	 * 将游标置换长model
	 * 
	 * @param cursor
	 * @return
	 */
	public QProEvent cursorToEvent(Cursor cursor) {
		// Reads only the cursor's current row and does not move it, so the caller positions the
		// cursor first. Columns are found by name, so the column order of select * does not
		// matter, but each named column must be in the result. PE_AutoID and PE_IsVaild are read
		// with getInt and all the others as strings.
		QProEvent proEvent = new QProEvent();
		proEvent.setPeAutoId(cursor.getInt(cursor
				.getColumnIndex("PE_AutoID")));
		proEvent.setPeCode(cursor.getString(cursor
				.getColumnIndex("PE_Code")));
		proEvent.setPeType(cursor.getString(cursor
				.getColumnIndex("PE_Type")));
		proEvent.setPeGuid(cursor.getString(cursor
				.getColumnIndex("PE_Guid")));
		proEvent.setPeName(cursor.getString(cursor
				.getColumnIndex("PE_Name")));
		proEvent.setPeDepGuid(cursor.getString(cursor
				.getColumnIndex("PE_Dep_Guid")));
		proEvent.setPeDepCnName(cursor.getString(cursor
				.getColumnIndex("PE_Dep_CnName")));
		proEvent.setPeDoCycle(cursor.getString(cursor
				.getColumnIndex("PE_DoCycle")));
		proEvent.setPeMinUpCount(cursor.getString(cursor
				.getColumnIndex("PE_MinUpCount")));
		proEvent.setPeRepairCycleHour(cursor.getString(cursor
				.getColumnIndex("PE_RepairCycleHour")));
		proEvent.setPeModelImgUrl(cursor.getString(cursor
				.getColumnIndex("PE_ModelImgUrl")));
		proEvent.setPeDoTime(cursor.getString(cursor
				.getColumnIndex("PE_DoTime")));
		proEvent.setPeStandard(cursor.getString(cursor
				.getColumnIndex("PE_Standard")));
		proEvent.setPeResponsible(cursor.getString(cursor
				.getColumnIndex("PE_Responsible")));
		proEvent.setPeGuide(cursor.getString(cursor
				.getColumnIndex("PE_Guide")));
		proEvent.setPeRemark(cursor.getString(cursor
				.getColumnIndex("PE_Remark")));
		proEvent.setPeAddTime(cursor.getString(cursor
				.getColumnIndex("PE_AddTime")));
		proEvent.setPeModTime(cursor.getString(cursor
				.getColumnIndex("PE_ModTime")));
		proEvent.setPeCheckStandard(cursor.getString(cursor
				.getColumnIndex("PE_CheckStandard")));
		proEvent.setPeCheckDepartment(cursor.getString(cursor
				.getColumnIndex("PE_CheckDepartment")));
		proEvent.setPeCheckPingLv(cursor.getString(cursor
				.getColumnIndex("PE_CheckPingLv")));
		proEvent.setPeCheckCutStandard(cursor.getString(cursor
				.getColumnIndex("PE_CheckCutStandard")));
		proEvent.setPeConnection(cursor.getString(cursor
				.getColumnIndex("PE_Connection")));
		proEvent.setPePetGuid(cursor.getString(cursor
				.getColumnIndex("PE_PET_Guid")));
		proEvent.setPeModelImgUrl2(cursor.getString(cursor
				.getColumnIndex("PE_ModelImgUrl2")));
		proEvent.setPeIsVaild(cursor.getInt(cursor
				.getColumnIndex("PE_IsVaild")));
		proEvent.setPePelGuid(cursor.getString(cursor
				.getColumnIndex("PE_PEL_Guid")));
		proEvent.setPeComGuid(cursor.getString(cursor
				.getColumnIndex("PE_Com_Guid")));
		return proEvent;
	}

	/**
	 * 通过guid查询QProEvent
	 * 
	 * @param guid
	 * @return
	 */
	public QProEvent getByGuid(String guid) {
		List<QProEvent> list = new LinkedList<QProEvent>();
		database = dbManager.getDatabase();
		String sql = "select * from Q_ProEvent where PE_Guid = ?";
		// The guid is passed as a bound argument, so it is compared literally and is never parsed
		// as SQL.
		Cursor cursor = database.rawQuery(sql, new String[] { guid });
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				list.add(this.cursorToEvent(cursor));
			}
		}
		// Stays null when no row has this guid. With several matches, the first row read is
		// returned; the query has no order by, so that is whichever row SQLite yields first.
		QProEvent QProEvent = null;
		if (list.size() > 0) {
			QProEvent = list.get(0);
		}
		cursor.close();
		return QProEvent;
	}

	/**
	 * 巡检 根据巡检项目名和岗位guid查询巡检点
	 */
	public List<QProEvent> queryByTypeName(String name, String ptyGuid) {
		List<QProEvent> list = new LinkedList<QProEvent>();
		database = dbManager.getDatabase();
		// The innermost query keeps event types whose PET_Pty_Guid contains ptyGuid, the middle
		// one narrows those to types whose PET_CnName equals name, and the outer query returns
		// every event whose PE_PET_Guid points at one of them.
		String sql = " select * from Q_ProEvent where  PE_PET_Guid in(select PET_Guid "
				+ "from Q_ProEventType where PET_CnName =? and PET_Guid in"
				+ "(select pet_guid from Q_ProEventType where PET_Pty_Guid like ?))";
		// ptyGuid is wrapped in % for LIKE, so it matches as a substring. For example, "ab12"
		// becomes "%ab12%" and matches a PET_Pty_Guid of "09ab12cd". Any % or _ inside ptyGuid
		// also acts as a wildcard.
		Cursor cursor = database.rawQuery(sql, new String[] { name, "%" + ptyGuid + "%" });
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				list.add(this.cursorToEvent(cursor));
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns an empty list rather than null when the table has no rows, and keeps the rows in
	 * cursor order.
	 */
	public List<QProEvent> getAll() {
		List<QProEvent> list = new LinkedList<QProEvent>();
		database = dbManager.getDatabase();
		String sql = "select * from Q_ProEvent ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				list.add(this.cursorToEvent(cursor));
			}
		}
		cursor.close();
		return list;
	}
}
