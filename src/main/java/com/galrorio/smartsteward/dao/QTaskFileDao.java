/*
 * Reads and writes task-file rows in the Q_TaskFile table through the plain SQLiteDatabase handed
 * out by the TlDatabaseManager singleton. Each query method fetches that database again and stores
 * it in the public database field before using it. mapCursor turns the current cursor row into a
 * QTaskFile for findByGroupGuid.
 */
package com.galrorio.smartsteward.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.db.TlDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class QTaskFileDao extends BaseDao {

    private Context context = null;
    public SQLiteDatabase database = null;
    private TlDatabaseManager dbHelper;

    public QTaskFileDao(Context context) {
        super(context);
        this.context = context;
        this.dbHelper = TlDatabaseManager.getInstance(context);
    }

    /**
     * Reads the current row only, and the caller moves the cursor. A missing column makes
     * getColumnIndexOrThrow throw.
     */
    private QTaskFile mapCursor(Cursor c) {
        QTaskFile item = new QTaskFile();
        item.setTfAutoId(c.getInt(c.getColumnIndexOrThrow("TF_AutoID")));
        item.setTfGuid(c.getString(c.getColumnIndexOrThrow("TF_Guid")));
        item.setTfGroupGuid(c.getString(c.getColumnIndexOrThrow("TF_GroupGuid")));
        item.setTfType(c.getInt(c.getColumnIndexOrThrow("TF_Type")));
        item.setTfFileName(c.getString(c.getColumnIndexOrThrow("TF_FileName")));
        item.setTfAddTime(c.getString(c.getColumnIndexOrThrow("TF_AddTime")));
        item.setTfFrom(c.getString(c.getColumnIndexOrThrow("TF_From")));
        item.setTfPath(c.getString(c.getColumnIndexOrThrow("TF_Path")));
        return item;
    }


    /**
     * Inserts the items one by one without a transaction and returns only the last insert's
     * result. For three items, it returns the row id of the third, or -1 if that insert failed,
     * and earlier results are overwritten. A null or empty list returns 1 without touching the
     * database.
     */
    public long insertAll(List<QTaskFile> list) {
        long iResult = 0;
        if (list == null || list.size() <= 0) {
            iResult = 1;
            return iResult;
        }

        database = dbHelper.getDatabase();

        for (QTaskFile item : list) {
            ContentValues values = new ContentValues();
            // TF_AutoID is written from the item, so the stored value is the one the caller
            // supplies.
            values.put("TF_AutoID", item.getTfAutoId());
            values.put("TF_Guid", item.getTfGuid());
            values.put("TF_GroupGuid", item.getTfGroupGuid());
            values.put("TF_Type", item.getTfType());
            values.put("TF_FileName", item.getTfFileName());
            values.put("TF_AddTime", item.getTfAddTime());
            values.put("TF_From", item.getTfFrom());
            values.put("TF_Path", item.getTfPath());

            iResult = database.insert("Q_TaskFile", null, values);
        }

        return iResult;
    }

    public List<QTaskFile> findByGroupGuid(String groupGuid) {
        List<QTaskFile> list = null;

        String sql = "select * from Q_TaskFile WHERE TF_GroupGuid = ?";

        database = dbHelper.getDatabase();
        Cursor c = database.rawQuery(sql, new String[]{groupGuid});

        // When no rows match, list stays null, so callers get null rather than an empty list.
        if (c != null && c.getCount() > 0) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(mapCursor(c));
            }
        }
        c.close();
        return list;
    }


    /**
     * Returns the number of rows removed whose TF_GroupGuid equals the argument.
     */
    public int deleteByGroupGuid(String guid) {
        database = dbHelper.getDatabase();
        return database
                .delete("Q_TaskFile", "TF_GroupGuid = ?", new String[]{guid});
    }
}
