/*
 * Implements PatrolDataDao on a RoomDatabase. The constructor builds the statement adapters once,
 * insert writes one PatrolData inside a transaction, and getAll reads the whole PatrolData table
 * back into objects. Both methods handle the five string columns code, area, load, site and time
 * in the same order.
 */
package com.galrorio.smartsteward.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galrorio.smartsteward.data.PatrolData;

import java.util.ArrayList;
import java.util.List;

public class PatrolDataDaoImpl implements PatrolDataDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PatrolData> insertionAdapter;
    private final SharedSQLiteStatement deletionAdapter;

    public PatrolDataDaoImpl(RoomDatabase database) {
        this.database = database;
        // Shares one compiled INSERT OR REPLACE statement tied to the database, so a row that
        // clashes on a key replaces the stored row instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<PatrolData>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PatrolData`(`code`,`area`,`load`,`site`,`time`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PatrolData value) {
                // A null getter value is bound as SQL NULL, so nulls survive the round trip;
                // positions 1 to 5 follow the column list in createQuery.
                if (value.getCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCode());
                }
                if (value.getArea() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getArea());
                }
                if (value.getLoad() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLoad());
                }
                if (value.getSite() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSite());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTime());
                }
            }
        };
        this.deletionAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PatrolData";
            }
        };
    }

    @Override
    public void insert(PatrolData patrol) {
        // If insert throws, endTransaction runs without setTransactionSuccessful, and the write is
        // rolled back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(patrol);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<PatrolData> getAll() {
        // Acquires a pooled query with zero bind arguments; it must be released once the cursor is
        // done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PatrolData", 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Indexes are resolved by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
            final int _cursorIndexOfLoad = _cursor.getColumnIndexOrThrow("load");
            final int _cursorIndexOfSite = _cursor.getColumnIndexOrThrow("site");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // The list is presized to the row count; an empty table gives an empty list, never
            // null.
            final List<PatrolData> _result = new ArrayList<PatrolData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PatrolData _item;
                final String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                final String _tmpArea;
                _tmpArea = _cursor.getString(_cursorIndexOfArea);
                final String _tmpLoad;
                _tmpLoad = _cursor.getString(_cursorIndexOfLoad);
                final String _tmpSite;
                _tmpSite = _cursor.getString(_cursorIndexOfSite);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                // Argument order must match the PatrolData constructor: code, area, load, site,
                // time.
                _item = new PatrolData(_tmpCode,_tmpArea,_tmpLoad,_tmpSite,_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on return and on exception alike, closing the cursor before the query goes back
            // to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
