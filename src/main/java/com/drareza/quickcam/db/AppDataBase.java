/*
 * Keeps one process-wide Room database in the file note.db, exposing a single NoteDao, and creates
 * it lazily in getInstance under a lock so concurrent first callers all receive the same instance.
 */
package com.drareza.quickcam.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {

    public abstract com.drareza.quickcam.db.NoteDao getNoteDao();

    private static AppDataBase INSTANCE;
    private static final Object sLock = new Object();

    public static AppDataBase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context is kept rather than the caller's, so the singleton does
                // not hold on to a shorter-lived context.
                Context applicationContext = context.getApplicationContext();
                RoomDatabase.Builder<AppDataBase> builder = Room.databaseBuilder(applicationContext, AppDataBase.class, "note.db");
                builder.allowMainThreadQueries();
                INSTANCE = (AppDataBase) builder.build();
            }
            return INSTANCE;
        }
    }

}
