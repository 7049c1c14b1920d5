/*
 * Implements the Room database. Its open helper creates, validates and, before migrating, tidies
 * the NoteEntity table at schema version 1. It also wipes all rows on request, tracks NoteEntity
 * for change notifications and hands out one shared NoteDao. When the database opens, the delegate
 * first stores the connection and then starts the invalidation tracker on it. Schema validation
 * compares the expected table shape with what SQLite reports for the file on disk.
 */
package com.drareza.quickcam.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends com.drareza.quickcam.db.AppDataBase {
    /**
     * Cached DAO; it is volatile so a thread that reads a non-null value also sees a fully
     * constructed object.
     */
    private volatile NoteDao _noteDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. The hash arguments passed after the delegate are checked
        // against the one stored in room_master_table, so a file written with a different schema
        // is detected on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase __db) {
                // Only tmkey is the primary key, so two rows may share a tgkey but never a tmkey;
                // translate_string is the only nullable column.
                __db.execSQL("CREATE TABLE IF NOT EXISTS `NoteEntity` (`tmkey` INTEGER NOT NULL, `tgkey` INTEGER NOT NULL, `translate_string` TEXT, PRIMARY KEY(`tmkey`))");
                __db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 of room_master_table records the schema hash; INSERT OR REPLACE keeps
                // that a single row even if this runs more than once.
                __db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d24b1c5e92455b7bb7d11c37c5d0a03')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase __db) {
                // Only NoteEntity is dropped; room_master_table is left in place.
                __db.execSQL("DROP TABLE IF EXISTS `NoteEntity`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase __db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Callback _callback = mCallbacks.get(_i);
                        _callback.getClass();
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase __db) {
                // Stores the opened connection for the rest of the database object, then starts
                // change tracking on that same connection.
                mDatabase = __db;
                internalInitInvalidationTracker(mDatabase);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Callback _callback = mCallbacks.get(_i);
                        _callback.getClass();
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase __db) {
                // Drop leftover FTS content sync triggers before migrating
                final ArrayList<String> _triggers = new ArrayList<String>();
                // Names are collected into a list and dropped only after the cursor is closed, so
                // no schema change happens while sqlite_master is still being read.
                final Cursor _cursor = __db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (_cursor.moveToNext()) {
                        _triggers.add(_cursor.getString(0));
                    }
                } finally {
                    _cursor.close();
                }
                for (String _trigger : _triggers) {
                    // Only triggers with this prefix are dropped; any other trigger in the file is
                    // kept.
                    if (_trigger.startsWith("room_fts_content_sync_")) {
                        __db.execSQL("DROP TRIGGER IF EXISTS ".concat(_trigger));
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase __db) {
                final HashMap<String, TableInfo.Column> _columnsNoteEntity = new HashMap<String, TableInfo.Column>(3);
                // The arguments are the column name, its type, the not-null flag, its position in
                // the primary key (1 for tmkey, 0 for columns outside the key), the default value
                // (none) and where the column was defined.
                _columnsNoteEntity.put("tmkey", new TableInfo.Column("tmkey", "INTEGER", true, 1, null, 1));
                _columnsNoteEntity.put("tgkey", new TableInfo.Column("tgkey", "INTEGER", true, 0, null, 1));
                _columnsNoteEntity.put("translate_string", new TableInfo.Column("translate_string", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNoteEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNoteEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNoteEntity = new TableInfo("NoteEntity", _columnsNoteEntity, _foreignKeysNoteEntity, _indicesNoteEntity);

                // The table as it exists in the database: its columns, foreign keys and indices
                final TableInfo _existingNoteEntity = TableInfo.read(__db, "NoteEntity");
                // Any difference in columns, types, nullability, primary key, foreign keys or
                // indices fails validation; the message prints both shapes so the mismatch can be
                // read off directly.
                if (! _infoNoteEntity.equals(_existingNoteEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "NoteEntity(com.drareza.quickcam.db.NoteEntity).\n"
                            + " Expected:\n" + _infoNoteEntity + "\n"
                            + " Found:\n" + _existingNoteEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2d24b1c5e92455b7bb7d11c37c5d0a03", "2d24b1c5e92455b7bb7d11c37c5d0a03");
        // The helper factory needs a real context to locate the database file, so a missing one
        // fails here instead of later.
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(configuration.name).callback(openHelper).build());
    }

    @Override
    public void clearAllTables() {
        // Must not run on the main thread, unlike the queries that AppDataBase.getInstance allows
        // there.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `NoteEntity`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction ends even if the DELETE throws. The checkpoint then moves the
            // write-ahead log into the main file so that VACUUM can shrink it.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the step is skipped while the caller
            // still holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so NoteEntity is the only table observed for
        // changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NoteEntity");
    }

    @Override
    public NoteDao getNoteDao() {
        // Fast path without locking once the DAO exists; the second null check under the lock
        // stops two threads from each creating one.
        if (_noteDao != null) {
            return _noteDao;
        } else {
            synchronized(this) {
                if(_noteDao == null) {
                    _noteDao = new NoteDao_Impl(this);
                }
                return _noteDao;
            }
        }
    }
}
