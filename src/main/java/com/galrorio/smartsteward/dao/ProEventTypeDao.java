/*
 * Maintains the Q_ProEventType table. deleteAll and insertAll clear it and bulk-load it in one
 * transaction. The two query methods join it with Q_ProEvent to list the valid type names under a
 * given ptyGuid that have at least one event. queryDistinctByPtyGuid returns name and guid pairs
 * and uses containsCnName to drop repeated names, while queryCnNamesByPtyGuid returns the names
 * alone. countAll reads the row count and then passes the database to dbManager.closeDatabase.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galrorio.smartsteward.data.QProEventType;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ProEventTypeDao extends BaseDao {
	/**
	 * Reassigned from dbManager by each insert or query before use.
	 */
	private SQLiteDatabase database = null;// 获取数据库对象
	private TlDatabaseManager dbManager;

	public ProEventTypeDao(Context context) {
		super(context);
		dbManager = TlDatabaseManager.getInstance(context);
	}

	/**
	 * 删除所有数据
	 * 
	 * @return
	 */
	public int deleteAll() {
		// A null where clause removes every row of Q_ProEventType.
		return dbManager.getDatabase().delete("Q_ProEventType", null, null);
	}

	/**
	 * 批量插入
	 * 
	 * @param list
	 */
	public int insertAll(List<QProEventType> list) {
		if (list == null) {
			return -1;
		}
		database = dbManager.getDatabase();
		// Compiled once and rebound for each row, with ten placeholders for the ten listed
		// columns. Null fields go in as 0 or an empty string instead of SQL NULL.
		SQLiteStatement stat = database
				.compileStatement("INSERT INTO Q_ProEventType(PET_AutoID,PET_Guid,PET_Parent_Guid,"
						+ "PET_Code,PET_CnName,PET_AddTime,PET_Com_Guid,PET_DepC_Guid,PET_IsValid,PET_Pty_Guid) "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?)");
		try {
			// One transaction for the whole list, so either every type is stored or none is.
			database.beginTransaction();
			for (QProEventType member : list) {
				stat.bindLong(1, member.getPetAutoId() == null ? 0 : member
						.getPetAutoId());
				stat.bindString(2, member.getPetGuid() == null ? "" : member
						.getPetGuid());
				stat.bindString(3, member.getPetParentGuid() == null ? ""
						: member.getPetParentGuid());
				stat.bindString(4, member.getPetCode() == null ? "" : member
						.getPetCode());
				stat.bindString(5, member.getPetCnName() == null ? "" : member
						.getPetCnName());
				stat.bindString(6, member.getPetAddTime() == null ? "" : member
						.getPetAddTime());
				stat.bindString(7, member.getPetComGuid() == null ? "" : member
						.getPetComGuid());
				stat.bindString(8, member.getPetDepCGuid() == null ? ""
						: member.getPetDepCGuid());
				// The queries below keep only rows whose PET_IsValid is 1, so a type with a null
				// flag is stored as 0 and left out of their results.
				stat.bindLong(9, member.getPetIsValid() == null ? 0 : member
						.getPetIsValid());
				stat.bindString(10, member.getPetPtyGuid() == null ? ""
						: member.getPetPtyGuid());
				stat.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Any failure rolls back the whole batch. The method then returns -1.
			e.printStackTrace();
			return -1;
		} finally {
			database.endTransaction();
			if (stat != null)
				stat.close();
		}
		return 0;
	}

	/**
	 * 判断petCnName是否已经在集合里面存在
	 * 
	 * @param name
	 * @return
	 */
	private boolean containsCnName(String name, List<QProEventType> list) {

		// A null or empty name is never reported as present, so every row with an empty PET_CnName
		// is kept. Each check scans the list linearly.
		if (TextUtils.isEmpty(name) || list.isEmpty()) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.get(i).getPetCnName())) {
				return true;
			}

		}
		return false;
	}

	public List<QProEventType> queryDistinctByPtyGuid(String ptyGuid) {
		List<QProEventType> list = new ArrayList<QProEventType>();
		database = dbManager.getDatabase();
		// Keeps types that are not their own parent, whose PET_Pty_Guid contains ptyGuid, whose
		// PET_IsValid is 1, and that at least one event references. distinct removes the repeats
		// the join creates when a type has many events, and rows come back sorted by name.
		String sql = "select distinct PET_CnName, PET_Guid from Q_ProEventType inner join Q_ProEvent on pe_pet_guid=pet_guid where PET_Parent_Guid<>pet_guid and PET_Guid in (select PET_Guid from Q_ProEventType where PET_Pty_Guid like ?) and PET_IsValid=1 order by PET_CnName asc";
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + ptyGuid + "%" });
		List<QProEventType> distinctList = new ArrayList<QProEventType>();
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex("PET_CnName"));
				String petGuid = cursor.getString(cursor
						.getColumnIndex("PET_Guid"));
				QProEventType model = new QProEventType();
				model.setPetGuid(petGuid);
				model.setPetCnName(name);
				// Two types that share a name but have different guids both survive distinct, so
				// only the first one read is kept. For example, (Pump, g1) then (Pump, g2) yields
				// just (Pump, g1).
				if (!containsCnName(name, list)) {
					list.add(model);
				}
			}
			distinctList.add(list.get(0));
			for (int i = 1; i < list.size(); i++) {
				QProEventType type1 = list.get(i);
				QProEventType type2 = distinctList.get(distinctList.size() - 1);
				if (!TextUtils.equals(type1.getPetCnName(),
						type2.getPetCnName())) {
					distinctList.add(list.get(i));
				}
			}
		}
		cursor.close();
		
		
		
		return list;
	}

	public List<String> queryCnNamesByPtyGuid(String ptyGuid) {
		List<String> cnNamesList = new ArrayList<String>();
		database = dbManager.getDatabase();
		// Uses the same filter as queryDistinctByPtyGuid but selects only the name, so distinct
		// already collapses types that share a name.
		String sql = "select distinct PET_CnName from Q_ProEventType inner join Q_ProEvent on pe_pet_guid=pet_guid where PET_Parent_Guid<>pet_guid and PET_Guid in (select PET_Guid from Q_ProEventType where PET_Pty_Guid like ?) and PET_IsValid=1 order by PET_CnName asc";
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + ptyGuid + "%" });
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				String cnName = cursor.getString(cursor
						.getColumnIndex("PET_CnName"));
				cnNamesList.add(cnName);
			}
			
		}
		cursor.close();
		return cnNamesList;
	}
	
	/*
	 * 查询表里记录的行数
	 */
	public long countAll() {
		SQLiteDatabase db = null;
		long count = 0;
		Cursor cursor = null;
		try {
			db = dbManager.getDatabase();
			// 获取游标
			cursor = db.rawQuery("select count(*) from Q_ProEventType", null);
			// count(*) yields one row, so moving to it and reading column 0 gives the total. If
			// anything throws, the method returns 0.
			cursor.moveToFirst();
			// 获取count(*)
			count = cursor.getLong(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != dbManager) {
				dbManager.closeDatabase(db);
			}
		}
		return count;
	}
}
