/*
 * Implements UserDao over a Room database with fixed SQL against the UserData table. Each query
 * acquires a pooled RoomSQLiteQuery, finds column indexes once per cursor, and releases the cursor
 * and the query in a finally block. insertAll and deleteAll run their statements inside a Room
 * transaction. They use an insertion adapter and a shared delete statement, both built once in the
 * constructor.
 */
package com.galrorio.smartsteward.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galrorio.smartsteward.data.UserData;

import java.util.ArrayList;
import java.util.List;

public class UserDaoImpl implements UserDao {
    private final RoomDatabase db;
    /**
     * Binds one UserData per INSERT OR REPLACE execution; built once and reused by every insertAll
     * call.
     */
    private final EntityInsertionAdapter<UserData> insertionAdapter;
    /**
     * Shared DELETE statement. Each acquire must be paired with a release so the statement can be
     * reused.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public UserDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<UserData>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing one on a unique or primary
                // key replaces it instead of failing the batch.
                return "INSERT OR REPLACE INTO `UserData`(`empAutoId`,`empCnName`,`empDepCnName`,`empMobile`,`empGuid`,`empSex`,`empImageHead`,`letters`,`message`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserData value) {
                // Each missing field is bound as SQL NULL, since a null string cannot be bound
                // directly. Positions 1 to 9 follow the column list in the query above.
                if (value.getEmpAutoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmpAutoId());
                }
                if (value.getEmpCnName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmpCnName());
                }
                if (value.getEmpDepCnName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmpDepCnName());
                }
                if (value.getEmpMobile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEmpMobile());
                }
                if (value.getEmpGuid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEmpGuid());
                }
                if (value.getEmpSex() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEmpSex());
                }
                if (value.getEmpImageHead() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEmpImageHead());
                }
                if (value.getLetters() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLetters());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMessage());
                }
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM UserData";
            }
        };
    }

    @Override
    public UserData findByEmpAutoId(String userAutoId) {
        // The 1 is the number of bind arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from UserData where empAutoId = ?", 1);
        UserData user;
        // A null id makes the query compare empAutoId = NULL, which is never true in SQL, so the
        // method then returns null.
        if (userAutoId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userAutoId);
        }
        Cursor cursor = this.db.query(query);
        try {
            // getColumnIndexOrThrow throws an IllegalArgumentException if the result lacks any of
            // these columns.
            int empAutoIdIndex = cursor.getColumnIndexOrThrow("empAutoId");
            int empCnNameIndex = cursor.getColumnIndexOrThrow("empCnName");
            int empDepCnNameIndex = cursor.getColumnIndexOrThrow("empDepCnName");
            int empMobileIndex = cursor.getColumnIndexOrThrow("empMobile");
            int empGuidIndex = cursor.getColumnIndexOrThrow("empGuid");
            int empSexIndex = cursor.getColumnIndexOrThrow("empSex");
            int empImageHeadIndex = cursor.getColumnIndexOrThrow("empImageHead");
            int lettersIndex = cursor.getColumnIndexOrThrow("letters");
            int messageIndex = cursor.getColumnIndexOrThrow("message");
            // Only the first matching row is used, and no match gives null.
            if (cursor.moveToFirst()) {
                // The constructor takes id, name and image, and the other six fields are set
                // afterwards.
                user = new UserData(cursor.getString(empAutoIdIndex), cursor.getString(empCnNameIndex), cursor.getString(empImageHeadIndex));
                user.setEmpDepCnName(cursor.getString(empDepCnNameIndex));
                user.setEmpMobile(cursor.getString(empMobileIndex));
                user.setEmpGuid(cursor.getString(empGuidIndex));
                user.setEmpSex(cursor.getString(empSexIndex));
                user.setLetters(cursor.getString(lettersIndex));
                user.setMessage(cursor.getString(messageIndex));
            } else {
                user = null;
            }
            return user;
        } finally {
            // The cursor is closed and the query released back to Room's pool even if reading
            // throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<UserData> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM UserData", 0);
        Cursor cursor = this.db.query(query);
        try {
            int empAutoIdIndex = cursor.getColumnIndexOrThrow("empAutoId");
            int empCnNameIndex = cursor.getColumnIndexOrThrow("empCnName");
            int empDepCnNameIndex = cursor.getColumnIndexOrThrow("empDepCnName");
            int empMobileIndex = cursor.getColumnIndexOrThrow("empMobile");
            int empGuidIndex = cursor.getColumnIndexOrThrow("empGuid");
            int empSexIndex = cursor.getColumnIndexOrThrow("empSex");
            int empImageHeadIndex = cursor.getColumnIndexOrThrow("empImageHead");
            int lettersIndex = cursor.getColumnIndexOrThrow("letters");
            int messageIndex = cursor.getColumnIndexOrThrow("message");
            // Sized to the row count. An empty table gives an empty list, never null.
            List<UserData> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UserData user = new UserData(cursor.getString(empAutoIdIndex), cursor.getString(empCnNameIndex), cursor.getString(empImageHeadIndex));
                user.setEmpDepCnName(cursor.getString(empDepCnNameIndex));
                user.setEmpMobile(cursor.getString(empMobileIndex));
                user.setEmpGuid(cursor.getString(empGuidIndex));
                user.setEmpSex(cursor.getString(empSexIndex));
                user.setLetters(cursor.getString(lettersIndex));
                user.setMessage(cursor.getString(messageIndex));
                list.add(user);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertAll(List<UserData> users) {
        // All inserts commit together. If any bind or insert throws, endTransaction rolls the
        // whole batch back.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(users);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in finally, after endTransaction has run.
        SupportSQLiteStatement stmt = this.deleteAdapter.acquire();
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteAdapter.release(stmt);
        }
    }
}
