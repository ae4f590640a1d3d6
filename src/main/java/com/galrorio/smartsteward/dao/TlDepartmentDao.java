/*
 * Stores and reads department rows in the TL_Department table through the plain SQLiteDatabase
 * obtained from the TlDatabaseManager singleton. insertAll compiles one INSERT statement and
 * reuses it for every department inside a single transaction. findAll walks a raw query and
 * converts each row with mapCursor. deleteAll removes every row of the table.
 */
package com.galrorio.smartsteward.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galrorio.smartsteward.data.TlDepartment;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.LinkedList;
import java.util.List;

public class TlDepartmentDao extends BaseDao {

    Context context = null;
    public SQLiteDatabase database = null;
    private TlDatabaseManager dbHelper;

    public TlDepartmentDao(Context context) {
        super(context);
        this.context = context;
        this.dbHelper = TlDatabaseManager.getInstance(context);
    }

    public int deleteAll() {
        // With a null where clause, delete removes every row of TL_Department, outside any
        // transaction.
        SQLiteDatabase db = dbHelper.getDatabase();
        return db.delete("TL_Department", null, null);
    }

    /**
     * Appends every department in one transaction. Returns -1 for a null list or a rolled-back
     * transaction and 0 otherwise, so the result does not tell how many rows went in.
     */
    public int insertAll(List<TlDepartment> departmentList) {
        if (departmentList == null)
            return -1;

        int iResult = 0;
        database = dbHelper.getDatabase();
        // Compiled once and rebound for each department. All eleven positions are bound on every
        // pass, so each bind overwrites the previous department's value and nothing carries over
        // from one row to the next.
        SQLiteStatement insert = database
                .compileStatement("INSERT INTO TL_Department(Dep_AutoID,Dep_Guid,Dep_Code,Dep_CnName," +
                        "Dep_Order,Dep_EnName,Dep_Parent_Guid,Dep_AddTime,Dep_IsValid,Dep_Type," +
                        "Dep_Level) VALUES(?,?,?,?,?,?,?,?,?,?,?)");

        try {
            // Every insert in the loop belongs to this transaction; if any one throws, the catch
            // sets -1 and endTransaction rolls back all rows from this call.
            database.beginTransaction();

            for (TlDepartment tlDepartment : departmentList) {
                // Null fields are stored as defaults rather than SQL NULL: numeric columns get 0
                // and text columns get an empty string. Reading such a row back through mapCursor
                // therefore gives 0 or an empty string, never null.
                insert.bindLong(1, tlDepartment.getDepAutoId() == null ? 0 : tlDepartment.getDepAutoId());
                insert.bindString(2, tlDepartment.getDepGuid() == null ? "" : tlDepartment.getDepGuid());
                insert.bindString(3, tlDepartment.getDepCode() == null ? "" : tlDepartment.getDepCode());
                insert.bindString(4, tlDepartment.getDepCnName() == null ? "" : tlDepartment.getDepCnName());
                insert.bindLong(5, tlDepartment.getDepOrder() == null ? 0 : tlDepartment.getDepOrder());
                insert.bindString(6, tlDepartment.getDepEnName() == null ? "" : tlDepartment.getDepEnName());
                insert.bindString(7, tlDepartment.getDepParentGuid() == null ? "" : tlDepartment.getDepParentGuid());
                insert.bindString(8, tlDepartment.getDepAddTime() == null ? "" : tlDepartment.getDepAddTime());
                insert.bindLong(9, tlDepartment.getDepIsValid() == null ? 0 : tlDepartment.getDepIsValid());
                insert.bindString(10, tlDepartment.getDepType() == null ? "" : tlDepartment.getDepType());
                insert.bindLong(11, tlDepartment.getDepLevel() == null ? 0 : tlDepartment.getDepLevel());


                // Runs the bound statement once for this department; the returned row id is not
                // kept.
                insert.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            iResult = -1;
        } finally {
            database.endTransaction();// 事务的处理
            if (insert != null) {
                insert.close();
            }
        }
        return iResult;
    }

    /**
     * Reads the current row only; getColumnIndex finds each column by name, so the column order of
     * select * does not matter.
     */
    public TlDepartment mapCursor(Cursor c) {
        TlDepartment info = new TlDepartment();

        info.setDepAutoId(c.getInt(c.getColumnIndex("Dep_AutoID")));
        info.setDepGuid(c.getString(c.getColumnIndex("Dep_Guid")));
        info.setDepCode(c.getString(c.getColumnIndex("Dep_Code")));
        info.setDepCnName(c.getString(c.getColumnIndex("Dep_CnName")));
        info.setDepOrder(c.getInt(c.getColumnIndex("Dep_Order")));
        info.setDepEnName(c.getString(c.getColumnIndex("Dep_EnName")));
        info.setDepParentGuid(c.getString(c.getColumnIndex("Dep_Parent_Guid")));
        info.setDepAddTime(c.getString(c.getColumnIndex("Dep_AddTime")));
        info.setDepIsValid(c.getInt(c.getColumnIndex("Dep_IsValid")));
        info.setDepType(c.getString(c.getColumnIndex("Dep_Type")));
        info.setDepLevel(c.getInt(c.getColumnIndex("Dep_Level")));


        return info;
    }

    public List<TlDepartment> findAll() {
        List<TlDepartment> listResult = null;

        String sql = "select * from TL_Department ";

        database = dbHelper.getDatabase();
        Cursor c = database.rawQuery(sql, null);
        // With no rows the method returns null, not an empty list; otherwise the rows come back in
        // cursor order in a LinkedList.
        if (c != null && c.getCount() > 0) {
            listResult = new LinkedList<TlDepartment>();
            while (c.moveToNext()) {
                listResult.add(mapCursor(c));

            }
        }

        c.close();

        return listResult;
    }
}
