package com.drareza.quickcam.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import roomutil.TableInfo;

import sqlitesupport.SqliteOpenHelper;

import sqliteframework.FrameworkDatabase;
import sqliteframework.FrameworkOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends com.drareza.quickcam.db.AppDataBase {
    /**
     * Volatile so the unlocked null check in getNoteDao sees a fully built DAO published by
     * another thread.
     */
    private volatile NoteDao _noteDao;

    @Override
    public SqliteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate() {
            @Override
            public void createAllTables(FrameworkDatabase __db) {
                // tmkey alone is the primary key, so two notes with the same tmkey but different
                // tgkey cannot coexist.
                __db.execSQL("CREATE TABLE IF NOT EXISTS `NoteEntity` (`tmkey` INTEGER NOT NULL, `tgkey` INTEGER NOT NULL, `translate_string` TEXT, PRIMARY KEY(`tmkey`))");
                __db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must match the one checked on open; changing the table shape without
                // changing it makes validation or migration fail.
                __db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d24b1c5e92455b7bb7d11c37c5d0a03')");
            }

            @Override
            public void onCreate() {
                if (mCallbacks != null) {
                    // Callbacks are only touched, never invoked, so registered onCreate hooks do
                    // not run.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Callback _callback = mCallbacks.get(_i);
                        _callback.getClass();
                    }
                }
            }

            @Override
            public void onOpen(FrameworkDatabase __db) {
                // The database must be stored before the invalidation tracker is set up, since the
                // tracker works on it.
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
            public void onPreMigrate(FrameworkDatabase __db) {
                // Drop leftover FTS content sync triggers before migrating
                final ArrayList<String> _triggers = new ArrayList<String>();
                // Names are collected first and dropped after the cursor closes, so the schema is
                // not altered while it is being read.
                final Cursor _cursor = __db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (_cursor.moveToNext()) {
                        _triggers.add(_cursor.getString(0));
                    }
                } finally {
                    _cursor.close();
                }
                for (String _trigger : _triggers) {
                    if (_trigger.startsWith("room_fts_content_sync_")) {
                        __db.execSQL("DROP TRIGGER IF EXISTS ".concat(_trigger));
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(FrameworkDatabase __db) {
                final HashMap<String, TableInfo.Column> _columnsNoteEntity = new HashMap<String, TableInfo.Column>(3);
                // The fourth argument is the primary key position: 1 for tmkey, 0 for columns
                // outside the key.
                _columnsNoteEntity.put("tmkey", new TableInfo.Column("tmkey", "INTEGER", true, 1, null, 1));
                _columnsNoteEntity.put("tgkey", new TableInfo.Column("tgkey", "INTEGER", true, 0, null, 1));
                _columnsNoteEntity.put("translate_string", new TableInfo.Column("translate_string", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNoteEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNoteEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNoteEntity = new TableInfo(_columnsNoteEntity, _foreignKeysNoteEntity, _indicesNoteEntity);

                // Columns as they exist in the database
                final HashMap<String, TableInfo.Column> _existingColumns = new HashMap<String, TableInfo.Column>();
                final Cursor _columnsCursor = __db.query("PRAGMA table_info(`NoteEntity`)");
                try {
                    // A table that does not exist returns no columns, leaving the found map empty
                    // so validation fails.
                    if (_columnsCursor.getColumnCount() > 0) {
                        final int _nameIndex = _columnsCursor.getColumnIndex("name");
                        final int _typeIndex = _columnsCursor.getColumnIndex("type");
                        final int _notNullIndex = _columnsCursor.getColumnIndex("notnull");
                        final int _pkIndex = _columnsCursor.getColumnIndex("pk");
                        final int _defaultValueIndex = _columnsCursor.getColumnIndex("dflt_value");
                        while (_columnsCursor.moveToNext()) {
                            final String _name = _columnsCursor.getString(_nameIndex);
                            final String _type = _columnsCursor.getString(_typeIndex);
                            final boolean _notNull = _columnsCursor.getInt(_notNullIndex) != 0;
                            final int _primaryKeyPosition = _columnsCursor.getInt(_pkIndex);
                            final String _defaultValue = _columnsCursor.getString(_defaultValueIndex);
                            _existingColumns.put(_name, new TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
                        }
                    }
                } finally {
                    _columnsCursor.close();
                }

                // Foreign keys as they exist in the database
                final HashSet<TableInfo.ForeignKey> _existingForeignKeys = new HashSet<TableInfo.ForeignKey>();
                final Cursor _foreignKeysCursor = __db.query("PRAGMA foreign_key_list(`NoteEntity`)");
                try {
                    final int _idIndex = _foreignKeysCursor.getColumnIndex("id");
                    final int _seqIndex = _foreignKeysCursor.getColumnIndex("seq");
                    final int _tableIndex = _foreignKeysCursor.getColumnIndex("table");
                    final int _onDeleteIndex = _foreignKeysCursor.getColumnIndex("on_delete");
                    final int _onUpdateIndex = _foreignKeysCursor.getColumnIndex("on_update");
                    final ArrayList<TableInfo.ForeignKeyWithSequence> _mappings = TableInfo.readForeignKeyFieldMappings(_foreignKeysCursor);
                    final int _count = _foreignKeysCursor.getCount();
                    for (int _position = 0; _position < _count; _position++) {
                        _foreignKeysCursor.moveToPosition(_position);
                        // Each foreign key starts at its row with sequence 0
                        if (_foreignKeysCursor.getInt(_seqIndex) == 0) {
                            final int _id = _foreignKeysCursor.getInt(_idIndex);
                            final ArrayList<String> _columns = new ArrayList<String>();
                            final ArrayList<String> _referenceColumns = new ArrayList<String>();
                            for (TableInfo.ForeignKeyWithSequence _mapping : _mappings) {
                                if (_mapping.mId == _id) {
                                    _columns.add(_mapping.mFrom);
                                    _referenceColumns.add(_mapping.mTo);
                                }
                            }
                            _existingForeignKeys.add(new TableInfo.ForeignKey(_foreignKeysCursor.getString(_tableIndex), _foreignKeysCursor.getString(_onDeleteIndex),
                                    _foreignKeysCursor.getString(_onUpdateIndex), _columns, _referenceColumns));
                        }
                    }
                } finally {
                    _foreignKeysCursor.close();
                }

                // Indices as they exist in the database; null when they cannot be read
                HashSet<TableInfo.Index> _existingIndices = null;
                final Cursor _indicesCursor = __db.query("PRAGMA index_list(`NoteEntity`)");
                try {
                    final int _nameIndex = _indicesCursor.getColumnIndex("name");
                    final int _originIndex = _indicesCursor.getColumnIndex("origin");
                    final int _uniqueIndex = _indicesCursor.getColumnIndex("unique");
                    if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
                        _existingIndices = new HashSet<TableInfo.Index>();
                        while (_indicesCursor.moveToNext()) {
                            // Only indices created by CREATE INDEX ("c") are compared; those made
                            // for primary key or unique constraints are skipped.
                            if (!"c".equals(_indicesCursor.getString(_originIndex))) {
                                continue;
                            }
                            final TableInfo.Index _index = TableInfo.readIndex(__db, _indicesCursor.getString(_nameIndex),
                                    _indicesCursor.getInt(_uniqueIndex) == 1);
                            if (_index == null) {
                                // One unreadable index makes the whole set unknown rather than
                                // partly filled.
                                _existingIndices = null;
                                break;
                            }
                            _existingIndices.add(_index);
                        }
                    }
                } finally {
                    _indicesCursor.close();
                }

                final TableInfo _existingNoteEntity = new TableInfo(_existingColumns, _existingForeignKeys, _existingIndices);
                // Any mismatch in columns, types, nullability or key positions rejects the
                // database, with both schemas in the message.
                if (! _infoNoteEntity.equals(_existingNoteEntity)) {
                    return new RoomOpenHelper.ValidationResult("NoteEntity(com.drareza.quickcam.db.NoteEntity).\n"
                            + " Expected:\n" + _infoNoteEntity + "\n"
                            + " Found:\n" + _existingNoteEntity, false);
                }
                return new RoomOpenHelper.ValidationResult(null, true);
            }
        });
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new FrameworkOpenHelper(_context, configuration.name, openHelper);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only NoteEntity is tracked, so only writes to that table notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NoteEntity");
    }

    @Override
    public NoteDao getNoteDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists.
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
