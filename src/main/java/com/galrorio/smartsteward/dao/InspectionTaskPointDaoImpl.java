package com.galrorio.smartsteward.dao;

import android.arch.b.a.f;
import android.arch.b.b.b_2;
import android.arch.b.b.e;
import android.arch.b.b.h;
import android.arch.b.b.i;
import android.database.Cursor;

import com.galrorio.smartsteward.data.InspectionTaskPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style access to the InspectionTaskPoint table. The insert, the delete and the select all
 * name the seven columns by exact name, so renaming a column means changing all of them together.
 */
public class InspectionTaskPointDaoImpl implements InspectionTaskPointDao {
  private final e __db;

  private final b_2<InspectionTaskPoint> __insertionAdapterOfInspectionTaskPoint;

  private final i __preparedStmtOfDeleteAll;

  private final i __preparedStmtOfDeleteByRecord;

  public InspectionTaskPointDaoImpl(e __db) {
    this.__db = __db;
    this.__insertionAdapterOfInspectionTaskPoint = new b_2<InspectionTaskPoint>(__db) {
      @Override
      public String a() {
        // OR REPLACE makes a row that conflicts with an existing one overwrite it instead of
        // failing, so saving the same points again does not abort the batch.
        return "INSERT OR REPLACE INTO `InspectionTaskPoint`(`qRouteTaskGuid`,`qRouteTaskGuidName`,`qRoutePtyGuid`,`qRoutePtyName`,`qRouteSort`,`qptyType`,`qrRecordGuid`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f stmt, InspectionTaskPoint value) {
        if (value.getQRouteTaskGuid() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getQRouteTaskGuid());
        }
        if (value.getQRouteTaskGuidName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getQRouteTaskGuidName());
        }
        if (value.getQRoutePtyGuid() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getQRoutePtyGuid());
        }
        if (value.getQRoutePtyName() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getQRoutePtyName());
        }
        if (value.getQRouteSort() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getQRouteSort());
        }
        if (value.getQptyType() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getQptyType());
        }
        if (value.getQrRecordGuid() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getQrRecordGuid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new i(__db) {
      @Override
      public String a() {
        final String query = "DELETE FROM InspectionTaskPoint";
        return query;
      }
    };
    this.__preparedStmtOfDeleteByRecord = new i(__db) {
      @Override
      public String a() {
        // Removes only the points of one record, while the statement above clears the whole table.
        final String query = "DELETE FROM InspectionTaskPoint where qrRecordGuid = ?";
        return query;
      }
    };
  }

  @Override
  public List<InspectionTaskPoint> a(String recordGuid) {
    final String sql = "SELECT * FROM InspectionTaskPoint where qrRecordGuid = ?";
    final h _statement = h.a(sql, 1);
    if (recordGuid == null) {
      _statement.a(1);
    } else {
      _statement.a(1, recordGuid);
    }
    final Cursor _cursor = __db.a(_statement);
    try {
      // Column positions are resolved once before the loop, so a missing column throws here
      // instead of producing wrong data row by row.
      final int _cursorIndexOfQRouteTaskGuid = _cursor.getColumnIndexOrThrow("qRouteTaskGuid");
      final int _cursorIndexOfQRouteTaskGuidName = _cursor.getColumnIndexOrThrow("qRouteTaskGuidName");
      final int _cursorIndexOfQRoutePtyGuid = _cursor.getColumnIndexOrThrow("qRoutePtyGuid");
      final int _cursorIndexOfQRoutePtyName = _cursor.getColumnIndexOrThrow("qRoutePtyName");
      final int _cursorIndexOfQRouteSort = _cursor.getColumnIndexOrThrow("qRouteSort");
      final int _cursorIndexOfQptyType = _cursor.getColumnIndexOrThrow("qptyType");
      final int _cursorIndexOfQrRecordGuid = _cursor.getColumnIndexOrThrow("qrRecordGuid");
      // No matching rows give an empty list, never null.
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
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public void a(List<InspectionTaskPoint> points) {
    __db.e();
    try {
      __insertionAdapterOfInspectionTaskPoint.a(points);
      __db.g();
    } finally {
      __db.f();
    }
  }

  @Override
  public void b(String recordGuid) {
    final f _stmt = __preparedStmtOfDeleteByRecord.c();
    __db.e();
    try {
      if (recordGuid == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, recordGuid);
      }
      _stmt.a();
      __db.g();
    } finally {
      __db.f();
      __preparedStmtOfDeleteByRecord.a(_stmt);
    }
  }
}
