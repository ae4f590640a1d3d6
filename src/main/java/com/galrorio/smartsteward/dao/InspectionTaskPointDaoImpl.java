/*
 * Reads and writes InspectionTaskPoint rows through Room, grouped by the record GUID held in the
 * qrRecordGuid column. The constructor builds three reusable statements on the supplied database:
 * an insert-or-replace adapter that binds the seven entity fields by position, and two delete
 * statements. findByGuid maps matching rows back into new entities column by column. insertAll
 * writes a batch through the adapter and deleteByGuid removes one record's points, each inside its
 * own transaction.
 */
package com.galrorio.smartsteward.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galrorio.smartsteward.data.InspectionTaskPoint;

import java.util.ArrayList;
import java.util.List;

public class InspectionTaskPointDaoImpl implements InspectionTaskPointDao {
  /**
   * Database that owns the statements below and provides the queries and transactions every method
   * uses.
   */
  private final RoomDatabase __db;

  /**
   * Because of OR REPLACE, a row that conflicts with an existing key replaces that row instead of
   * making the insert fail.
   */
  private final EntityInsertionAdapter<InspectionTaskPoint> __insertionAdapterOfInspectionTaskPoint;

  /**
   * Reusable statement that clears every row of the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that deletes the rows of one record GUID; deleteByGuid acquires it for one
   * call and releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRecord;

  public InspectionTaskPointDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInspectionTaskPoint = new EntityInsertionAdapter<InspectionTaskPoint>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes which field goes to placeholders 1 to 7 in bind.
        return "INSERT OR REPLACE INTO `InspectionTaskPoint`(`qRouteTaskGuid`,`qRouteTaskGuidName`,`qRoutePtyGuid`,`qRoutePtyName`,`qRouteSort`,`qptyType`,`qrRecordGuid`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InspectionTaskPoint value) {
        if (value.getQRouteTaskGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQRouteTaskGuid());
        }
        if (value.getQRouteTaskGuidName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQRouteTaskGuidName());
        }
        if (value.getQRoutePtyGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQRoutePtyGuid());
        }
        if (value.getQRoutePtyName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQRoutePtyName());
        }
        if (value.getQRouteSort() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQRouteSort());
        }
        if (value.getQptyType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQptyType());
        }
        if (value.getQrRecordGuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQrRecordGuid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM InspectionTaskPoint";
        return query;
      }
    };
    this.__preparedStmtOfDeleteByRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM InspectionTaskPoint where qrRecordGuid = ?";
        return query;
      }
    };
  }

  @Override
  public List<InspectionTaskPoint> findByGuid(String recordGuid) {
    final String sql = "SELECT * FROM InspectionTaskPoint where qrRecordGuid = ?";
    // Pooled query with one argument slot; the finally block releases it so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    // In SQL a comparison with NULL never matches, so a null recordGuid gives an empty list, not
    // every row.
    if (recordGuid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, recordGuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfQRouteTaskGuid = _cursor.getColumnIndexOrThrow("qRouteTaskGuid");
      final int _cursorIndexOfQRouteTaskGuidName = _cursor.getColumnIndexOrThrow("qRouteTaskGuidName");
      final int _cursorIndexOfQRoutePtyGuid = _cursor.getColumnIndexOrThrow("qRoutePtyGuid");
      final int _cursorIndexOfQRoutePtyName = _cursor.getColumnIndexOrThrow("qRoutePtyName");
      final int _cursorIndexOfQRouteSort = _cursor.getColumnIndexOrThrow("qRouteSort");
      final int _cursorIndexOfQptyType = _cursor.getColumnIndexOrThrow("qptyType");
      final int _cursorIndexOfQrRecordGuid = _cursor.getColumnIndexOrThrow("qrRecordGuid");
      // Sized to the row count; when nothing matches, the method returns an empty list, never
      // null.
      final List<InspectionTaskPoint> _result = new ArrayList<InspectionTaskPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InspectionTaskPoint _item;
        _item = new InspectionTaskPoint();
        final String _tmpQRouteTaskGuid;
        _tmpQRouteTaskGuid = _cursor.getString(_cursorIndexOfQRouteTaskGuid);
        _item.setQRouteTaskGuid(_tmpQRouteTaskGuid);
        final String _tmpQRouteTaskGuidName;
        _tmpQRouteTaskGuidName = _cursor.getString(_cursorIndexOfQRouteTaskGuidName);
        _item.setQRouteTaskGuidName(_tmpQRouteTaskGuidName);
        final String _tmpQRoutePtyGuid;
        _tmpQRoutePtyGuid = _cursor.getString(_cursorIndexOfQRoutePtyGuid);
        _item.setQRoutePtyGuid(_tmpQRoutePtyGuid);
        final String _tmpQRoutePtyName;
        _tmpQRoutePtyName = _cursor.getString(_cursorIndexOfQRoutePtyName);
        _item.setQRoutePtyName(_tmpQRoutePtyName);
        final String _tmpQRouteSort;
        _tmpQRouteSort = _cursor.getString(_cursorIndexOfQRouteSort);
        _item.setQRouteSort(_tmpQRouteSort);
        final String _tmpQptyType;
        _tmpQptyType = _cursor.getString(_cursorIndexOfQptyType);
        _item.setQptyType(_tmpQptyType);
        final String _tmpQrRecordGuid;
        _tmpQrRecordGuid = _cursor.getString(_cursorIndexOfQrRecordGuid);
        _item.setQrRecordGuid(_tmpQrRecordGuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<InspectionTaskPoint> points) {
    // The whole batch is one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInspectionTaskPoint.insert(points);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGuid(String recordGuid) {
    // The shared statement is taken before the transaction and handed back in finally, so the next
    // call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRecord.acquire();
    __db.beginTransaction();
    try {
      // A null GUID binds NULL, which matches no row, so nothing is deleted.
      if (recordGuid == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, recordGuid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRecord.release(_stmt);
    }
  }
}
