/*
 * Carries out each NoteDao operation against the NoteEntity table through the shared RoomDatabase.
 * Writes use statements prepared once in the constructor: an insert that replaces any row with the
 * same tmkey, an update keyed by tmkey and a delete of every row. Each write runs inside a
 * transaction that commits only if the statement finishes. The filtered delete builds its SQL to
 * fit the number of keys given, and the lookup maps at most one row back into a NoteEntity.
 */
package com.drareza.quickcam.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;


import androidx.room.util.CursorUtil;

import java.util.ArrayList;

public final class NoteDao_Impl implements NoteDao {
    private final RoomDatabase __db;

    /**
     * Binds tmkey, tgkey and translate_string to placeholders 1 to 3, in the column order of the
     * INSERT.
     */
    private final EntityInsertionAdapter<NoteEntity> __insertionAdapterOfNoteEntity;

    private final EntityDeletionOrUpdateAdapter<NoteEntity> __updateAdapterOfNoteEntity;

    /**
     * Reused DELETE statement; each use must acquire it and then release it afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteNoteAll;

    public NoteDao_Impl(AppDataBase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNoteEntity = new EntityInsertionAdapter<NoteEntity>(__db) {
            @Override
            public String createQuery() {
                // Because of OR REPLACE, inserting a note whose tmkey already exists overwrites
                // that row instead of failing.
                return "INSERT OR REPLACE INTO `NoteEntity` (`tmkey`,`tgkey`,`translate_string`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteEntity value) {
                final SupportSQLiteProgram program = statement;
                program.bindLong(1, value.tmkey);
                program.bindLong(2, value.tgkey);
                // A null translateString is stored as SQL NULL, which this column allows.
                if (value.translateString == null) {
                    program.bindNull(3);
                } else {
                    program.bindString(3, value.translateString);
                }
            }
        };
        this.__updateAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
            @Override
            public String createQuery() {
                // The row is found by its tmkey, which is bound again as argument 4. OR ABORT
                // undoes the statement if it breaks a constraint.
                return "UPDATE OR ABORT `NoteEntity` SET `tmkey` = ?,`tgkey` = ?,`translate_string` = ? WHERE `tmkey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteEntity value) {
                final SupportSQLiteProgram program = statement;
                program.bindLong(1, value.tmkey);
                program.bindLong(2, value.tgkey);
                if (value.translateString == null) {
                    program.bindNull(3);
                } else {
                    program.bindString(3, value.translateString);
                }
                program.bindLong(4, value.tmkey);
            }
        };
        this.__preparedStmtOfDeleteNoteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM NoteEntity";
                return _query;
            }
        };
    }

    @Override
    public void insert(NoteEntity note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNoteEntity.insert(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNoteAll.release(_stmt);
        }
    }

    @Override
    public void deleteNotInTgkeys(ArrayList<Integer> tgkeys) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built on every call with one placeholder per key, so for keys [3, 5, 8] it
        // ends in NOT IN ( ?,?,? ).
        final StringBuilder _stringBuilder = new StringBuilder("DELETE FROM NoteEntity WHERE tgkey NOT IN ( ");
        final int _inputSize = tgkeys.size();
        for (int _i = 0; _i < _inputSize; _i++) {
            _stringBuilder.append("?");
            // A comma follows every placeholder except the last.
            if (_i < _inputSize - 1) {
                _stringBuilder.append(",");
            }
        }
        _stringBuilder.append(" )");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh each time because the placeholder count varies, unlike the shared
        // statements prepared in the constructor.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : tgkeys) {
            // A null element is bound as SQL NULL. Under SQL rules, a NULL in a NOT IN list means
            // the test is never true, so no row is deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(NoteEntity note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE; if no row has that tmkey, nothing
            // changes and no error is raised.
            __updateAdapterOfNoteEntity.handle(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public NoteEntity findByTgkeyAndTmkey(int tgkey, int tmkey) {
        final String _sql = "SELECT * FROM NoteEntity WHERE tgkey = ? AND tmkey = ?";
        // A pooled query with room for two arguments is reused, or a new one is created
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Placeholders follow the SQL text: tgkey is argument 1 and tmkey is argument 2.
        _statement.bindLong(_argIndex, tgkey);
        _argIndex = 2;
        _statement.bindLong(_argIndex, tmkey);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name because SELECT * fixes no order; a missing
            // column throws.
            final int _cursorIndexOfTmkey = CursorUtil.getColumnIndexOrThrow(_cursor, "tmkey");
            final int _cursorIndexOfTgkey = CursorUtil.getColumnIndexOrThrow(_cursor, "tgkey");
            final int _cursorIndexOfTranslateString = CursorUtil.getColumnIndexOrThrow(_cursor, "translate_string");
            final NoteEntity _result;
            // Only the first row is read. Since tmkey is the primary key, at most one row can
            // match, and no match returns null.
            if (_cursor.moveToFirst()) {
                _result = new NoteEntity();
                _result.tmkey = _cursor.getInt(_cursorIndexOfTmkey);
                _result.tgkey = _cursor.getInt(_cursorIndexOfTgkey);
                _result.translateString = _cursor.getString(_cursorIndexOfTranslateString);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor and the pooled query are both released in finally, even if reading a
            // column throws.
            _statement.release();
        }
    }
}
