/*
 * Implements the inspection-record store on a Room database, mapping each InspectionRecord to
 * eight text columns of the InspectionRecord table. The constructor compiles the shared statements
 * once. findAll reads every row through a pooled query. insertAll and deleteById each wrap their
 * single statement in a transaction that rolls back if it throws. Pooled queries and shared
 * statements are handed back in finally blocks, so they are released on both success and failure.
 */
package com.galrorio.smartsteward.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galrorio.smartsteward.data.InspectionRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class InspectionRecordDaoImpl implements InspectionRecordDao {

  private final RoomDatabase database;

  /**
   * Bind positions 1 to 8 follow the column list in createQuery, with qrRecordGuid first and
   * qrtEndTime last; reordering one side without the other stores values in the wrong columns.
   */
  private final EntityInsertionAdapter insertAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  private final SharedSQLiteStatement deleteByIdAdapter;

  public InspectionRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE turns a key or unique-constraint clash into an overwrite of the old row
    // rather than an error.
    this.insertAdapter = new EntityInsertionAdapter<InspectionRecord>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InspectionRecord`(`qrRecordGuid`,`qrRecordTaskGuid`,`qrRecordTaskName`,`qrRecordStatus`,`qRouteTaskGuid`,`qrdbQtaskQrlGuid`,`qrtStrTime`,`qrtEndTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InspectionRecord entity) {
        // A null field is stored as SQL NULL, not as an empty string.
        if (entity.getQrRecordGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getQrRecordGuid());
        }
        if (entity.getQrRecordTaskGuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getQrRecordTaskGuid());
        }
        if (entity.getQrRecordTaskName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getQrRecordTaskName());
        }
        if (entity.getQrRecordStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getQrRecordStatus());
        }
        if (entity.getQRouteTaskGuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getQRouteTaskGuid());
        }
        if (entity.getQrdbQtaskQrlGuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getQrdbQtaskQrlGuid());
        }
        if (entity.getQrtStrTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getQrtStrTime());
        }
        if (entity.getQrtEndTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getQrtEndTime());
        }
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InspectionRecord";
        return _query;
      }
    };
    // Has one placeholder, which deleteById fills on each call before executing.
    this.deleteByIdAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InspectionRecord where qrRecordGuid = ?";
        return _query;
      }
    };
  }

  @Override
  public List<InspectionRecord> findAll() {
    final String _sql = "SELECT * FROM InspectionRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Columns are found by name; a column the table lacks makes getColumnIndexOrThrow throw
      // rather than return an unusable index.
      final int _cursorIndexOfQrRecordGuid = _cursor.getColumnIndexOrThrow("qrRecordGuid");
      final int _cursorIndexOfQrRecordTaskGuid = _cursor.getColumnIndexOrThrow("qrRecordTaskGuid");
      final int _cursorIndexOfQrRecordTaskName = _cursor.getColumnIndexOrThrow("qrRecordTaskName");
      final int _cursorIndexOfQrRecordStatus = _cursor.getColumnIndexOrThrow("qrRecordStatus");
      final int _cursorIndexOfQRouteTaskGuid = _cursor.getColumnIndexOrThrow("qRouteTaskGuid");
      final int _cursorIndexOfQrdbQtaskQrlGuid = _cursor.getColumnIndexOrThrow("qrdbQtaskQrlGuid");
      final int _cursorIndexOfQrtStrTime = _cursor.getColumnIndexOrThrow("qrtStrTime");
      final int _cursorIndexOfQrtEndTime = _cursor.getColumnIndexOrThrow("qrtEndTime");
      // Presized to the row count; an empty table gives an empty list, not null.
      final List<InspectionRecord> _result = new ArrayList<InspectionRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InspectionRecord _item;
        // Built with the no-argument constructor, after which all eight fields are set one by one
        // from the current row.
        _item = new InspectionRecord();
        final String _tmpQrRecordGuid;
        _tmpQrRecordGuid = _cursor.getString(_cursorIndexOfQrRecordGuid);
        _item.setQrRecordGuid(_tmpQrRecordGuid);
        final String _tmpQrRecordTaskGuid;
        _tmpQrRecordTaskGuid = _cursor.getString(_cursorIndexOfQrRecordTaskGuid);
        _item.setQrRecordTaskGuid(_tmpQrRecordTaskGuid);
        final String _tmpQrRecordTaskName;
        _tmpQrRecordTaskName = _cursor.getString(_cursorIndexOfQrRecordTaskName);
        _item.setQrRecordTaskName(_tmpQrRecordTaskName);
        final String _tmpQrRecordStatus;
        _tmpQrRecordStatus = _cursor.getString(_cursorIndexOfQrRecordStatus);
        _item.setQrRecordStatus(_tmpQrRecordStatus);
        final String _tmpQRouteTaskGuid;
        _tmpQRouteTaskGuid = _cursor.getString(_cursorIndexOfQRouteTaskGuid);
        _item.setQRouteTaskGuid(_tmpQRouteTaskGuid);
        final String _tmpQrdbQtaskQrlGuid;
        _tmpQrdbQtaskQrlGuid = _cursor.getString(_cursorIndexOfQrdbQtaskQrlGuid);
        _item.setQrdbQtaskQrlGuid(_tmpQrdbQtaskQrlGuid);
        final String _tmpQrtStrTime;
        _tmpQrtStrTime = _cursor.getString(_cursorIndexOfQrtStrTime);
        _item.setQrtStrTime(_tmpQrtStrTime);
        final String _tmpQrtEndTime;
        _tmpQrtEndTime = _cursor.getString(_cursorIndexOfQrtEndTime);
        _item.setQrtEndTime(_tmpQrtEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(String qrRecordGuid) {
    // The shared statement is acquired outside the transaction and released in finally after
    // endTransaction, so it returns to the adapter even if the delete fails.
    final SupportSQLiteStatement _stmt = deleteByIdAdapter.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id is bound as NULL; because NULL never compares equal in SQL, such a call deletes
      // no rows.
      if (qrRecordGuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, qrRecordGuid);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdAdapter.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<InspectionRecord> records) {
    database.beginTransaction();
    try {
      // One transaction covers the whole list: if any element fails to insert, the exception skips
      // setTransactionSuccessful and every row of this batch is rolled back.
      insertAdapter.insert(records);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
