/*
 * Implements the group-record store on a Room database by hand, mapping each GroupInfo to ten text
 * columns of the GroupInfo table and back. The constructor compiles two reusable statements: an
 * insert-or-replace adapter that insert and insertAll share, and a delete-all statement. Reads
 * take a pooled RoomSQLiteQuery and find cursor columns by name. They give back the cursor and the
 * query in a finally block. Every write runs inside its own transaction, so a write that throws is
 * rolled back as a whole.
 */
package com.galrorio.smartsteward.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galrorio.smartsteward.data.GroupInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GroupInfoDaoImpl implements GroupInfoDao {

  private final RoomDatabase database;

  /**
   * Holds the compiled insert statement; the bind order in bind must match the column order
   * written in createQuery.
   */
  private final EntityInsertionAdapter insertAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  public GroupInfoDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE means a row that clashes with an existing key or unique constraint is
    // replaced rather than raising an error, so inserting the same group again overwrites the
    // stored row.
    this.insertAdapter = new EntityInsertionAdapter<GroupInfo>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GroupInfo`(`tcgGruopId`,`tcgGroupName`,`tcgAutoId`,`tcgGuid`,`tcgEmpAutoId`,`tcgEmpGuid`,`tcgFlag`,`tcgGrade`,`tcgAddTime`,`portraitUri`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupInfo entity) {
        // Each getter fills the placeholder at the same position as its column in createQuery:
        // position 1 is tcgGruopId and position 10 is portraitUri. A null value is bound as SQL
        // NULL, not as an empty string.
        if (entity.getTcgGruopId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getTcgGruopId());
        }
        if (entity.getTcgGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getTcgGroupName());
        }
        if (entity.getTcgAutoId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getTcgAutoId());
        }
        if (entity.getTcgGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getTcgGuid());
        }
        if (entity.getTcgEmpAutoId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getTcgEmpAutoId());
        }
        if (entity.getTcgEmpGuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getTcgEmpGuid());
        }
        if (entity.getTcgFlag() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getTcgFlag());
        }
        if (entity.getTcgGrade() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getTcgGrade());
        }
        if (entity.getTcgAddTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getTcgAddTime());
        }
        if (entity.getPortraitUri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getPortraitUri());
        }
      }
    };
    // Compiled once and reused by deleteAll through acquire and release instead of being rebuilt
    // on every call.
    this.deleteAllAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GroupInfo";
        return _query;
      }
    };
  }

  @Override
  public GroupInfo findById(String groupInfoId) {
    final String _sql = "select * from GroupInfo where tcgGruopId = ?";
    // Takes a pooled query object sized for one argument; the finally block returns it to the pool
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and since NULL never compares equal in SQL, such a call matches
    // no row and the method returns null.
    if (groupInfoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupInfoId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name, so the column order of select * does not matter,
      // but a column missing from the table makes getColumnIndexOrThrow throw
      // IllegalArgumentException.
      final int _cursorIndexOfTcgGruopId = _cursor.getColumnIndexOrThrow("tcgGruopId");
      final int _cursorIndexOfTcgGroupName = _cursor.getColumnIndexOrThrow("tcgGroupName");
      final int _cursorIndexOfTcgAutoId = _cursor.getColumnIndexOrThrow("tcgAutoId");
      final int _cursorIndexOfTcgGuid = _cursor.getColumnIndexOrThrow("tcgGuid");
      final int _cursorIndexOfTcgEmpAutoId = _cursor.getColumnIndexOrThrow("tcgEmpAutoId");
      final int _cursorIndexOfTcgEmpGuid = _cursor.getColumnIndexOrThrow("tcgEmpGuid");
      final int _cursorIndexOfTcgFlag = _cursor.getColumnIndexOrThrow("tcgFlag");
      final int _cursorIndexOfTcgGrade = _cursor.getColumnIndexOrThrow("tcgGrade");
      final int _cursorIndexOfTcgAddTime = _cursor.getColumnIndexOrThrow("tcgAddTime");
      final int _cursorIndexOfPortraitUri = _cursor.getColumnIndexOrThrow("portraitUri");
      final GroupInfo _result;
      // Only the first matching row is read; when no row matches, the method returns null instead
      // of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpTcgGruopId = _cursor.getString(_cursorIndexOfTcgGruopId);
        final String _tmpTcgGroupName = _cursor.getString(_cursorIndexOfTcgGroupName);
        final String _tmpPortraitUri = _cursor.getString(_cursorIndexOfPortraitUri);
        // The constructor takes the id, name and portrait values; the remaining seven columns are
        // filled through setters afterwards.
        _result = new GroupInfo(_tmpTcgGruopId,_tmpTcgGroupName,_tmpPortraitUri);
        final String _tmpTcgAutoId;
        _tmpTcgAutoId = _cursor.getString(_cursorIndexOfTcgAutoId);
        _result.setTcgAutoId(_tmpTcgAutoId);
        final String _tmpTcgGuid;
        _tmpTcgGuid = _cursor.getString(_cursorIndexOfTcgGuid);
        _result.setTcgGuid(_tmpTcgGuid);
        final String _tmpTcgEmpAutoId;
        _tmpTcgEmpAutoId = _cursor.getString(_cursorIndexOfTcgEmpAutoId);
        _result.setTcgEmpAutoId(_tmpTcgEmpAutoId);
        final String _tmpTcgEmpGuid;
        _tmpTcgEmpGuid = _cursor.getString(_cursorIndexOfTcgEmpGuid);
        _result.setTcgEmpGuid(_tmpTcgEmpGuid);
        final String _tmpTcgFlag;
        _tmpTcgFlag = _cursor.getString(_cursorIndexOfTcgFlag);
        _result.setTcgFlag(_tmpTcgFlag);
        final String _tmpTcgGrade;
        _tmpTcgGrade = _cursor.getString(_cursorIndexOfTcgGrade);
        _result.setTcgGrade(_tmpTcgGrade);
        final String _tmpTcgAddTime;
        _tmpTcgAddTime = _cursor.getString(_cursorIndexOfTcgAddTime);
        _result.setTcgAddTime(_tmpTcgAddTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GroupInfo> findAll() {
    final String _sql = "SELECT * FROM GroupInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfTcgGruopId = _cursor.getColumnIndexOrThrow("tcgGruopId");
      final int _cursorIndexOfTcgGroupName = _cursor.getColumnIndexOrThrow("tcgGroupName");
      final int _cursorIndexOfTcgAutoId = _cursor.getColumnIndexOrThrow("tcgAutoId");
      final int _cursorIndexOfTcgGuid = _cursor.getColumnIndexOrThrow("tcgGuid");
      final int _cursorIndexOfTcgEmpAutoId = _cursor.getColumnIndexOrThrow("tcgEmpAutoId");
      final int _cursorIndexOfTcgEmpGuid = _cursor.getColumnIndexOrThrow("tcgEmpGuid");
      final int _cursorIndexOfTcgFlag = _cursor.getColumnIndexOrThrow("tcgFlag");
      final int _cursorIndexOfTcgGrade = _cursor.getColumnIndexOrThrow("tcgGrade");
      final int _cursorIndexOfTcgAddTime = _cursor.getColumnIndexOrThrow("tcgAddTime");
      final int _cursorIndexOfPortraitUri = _cursor.getColumnIndexOrThrow("portraitUri");
      // The list is presized to the row count, so an empty table yields an empty list, never null.
      final List<GroupInfo> _result = new ArrayList<GroupInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupInfo _item;
        final String _tmpTcgGruopId;
        _tmpTcgGruopId = _cursor.getString(_cursorIndexOfTcgGruopId);
        final String _tmpTcgGroupName;
        _tmpTcgGroupName = _cursor.getString(_cursorIndexOfTcgGroupName);
        final String _tmpPortraitUri;
        _tmpPortraitUri = _cursor.getString(_cursorIndexOfPortraitUri);
        _item = new GroupInfo(_tmpTcgGruopId,_tmpTcgGroupName,_tmpPortraitUri);
        final String _tmpTcgAutoId;
        _tmpTcgAutoId = _cursor.getString(_cursorIndexOfTcgAutoId);
        _item.setTcgAutoId(_tmpTcgAutoId);
        final String _tmpTcgGuid;
        _tmpTcgGuid = _cursor.getString(_cursorIndexOfTcgGuid);
        _item.setTcgGuid(_tmpTcgGuid);
        final String _tmpTcgEmpAutoId;
        _tmpTcgEmpAutoId = _cursor.getString(_cursorIndexOfTcgEmpAutoId);
        _item.setTcgEmpAutoId(_tmpTcgEmpAutoId);
        final String _tmpTcgEmpGuid;
        _tmpTcgEmpGuid = _cursor.getString(_cursorIndexOfTcgEmpGuid);
        _item.setTcgEmpGuid(_tmpTcgEmpGuid);
        final String _tmpTcgFlag;
        _tmpTcgFlag = _cursor.getString(_cursorIndexOfTcgFlag);
        _item.setTcgFlag(_tmpTcgFlag);
        final String _tmpTcgGrade;
        _tmpTcgGrade = _cursor.getString(_cursorIndexOfTcgGrade);
        _item.setTcgGrade(_tmpTcgGrade);
        final String _tmpTcgAddTime;
        _tmpTcgAddTime = _cursor.getString(_cursorIndexOfTcgAddTime);
        _item.setTcgAddTime(_tmpTcgAddTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(GroupInfo user) {
    // The insert commits only if setTransactionSuccessful is reached; if the adapter throws,
    // endTransaction rolls the insert back.
    database.beginTransaction();
    try {
      insertAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<GroupInfo> users) {
    database.beginTransaction();
    try {
      // The adapter binds and executes its statement once per list element, all inside this one
      // transaction, so if any element throws, the whole batch is rolled back.
      insertAdapter.insert(users);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared adapter even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }
}
