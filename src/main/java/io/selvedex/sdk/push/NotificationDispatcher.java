/*
 * Stores scheduled push events in one SQLite table through SQLiteOpenHelper. insertPushEvent
 * writes rows, getEvents and queryEvents read them back as a JSONArray ordered by row id, and
 * deletePushEvent removes rows by event id. In each of these three paths, a SQLiteException or
 * StackOverflowError makes the code delete the whole database file and return a fallback: -1, or
 * the events gathered so far. The schema is version 2, and both upgrade and downgrade drop and
 * recreate the table, which discards every stored event.
 */
package io.selvedex.sdk.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.guard.CursorUtils;
import io.selvedex.sdk.utils.CommonUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationDispatcher extends SQLiteOpenHelper implements PushStore {
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
   * the push table.
   */
  private static final int DATABASE_VERSION = 2;
  /**
   * Shared helper set by initInstance; the constructor stays public, so other instances can still
   * be made directly.
   */
  public static NotificationDispatcher instance;
  /**
   * Path of the same file the helper opens, kept so deleteDatabaseFile can remove it after a
   * storage error.
   */
  public final File databaseFile;

  public NotificationDispatcher(Context context) {
    super(context, resolveDatabaseName(), null, DATABASE_VERSION);

    databaseFile = context.getDatabasePath(resolveDatabaseName());

  }

  /**
   * Synchronized so that concurrent first calls build a single helper; the Context passed on the
   * first call is the one kept.
   */
  public static synchronized NotificationDispatcher initInstance(Context context) {
    if (instance == null) {
      instance = new NotificationDispatcher(context);
    }
    return instance;
  }

  /**
   * Returns DatabaseSchema.DATABASE_NAME on both paths, so the helper and databaseFile always name
   * the same file.
   */
  public static String resolveDatabaseName() {
    String token = "default_instance";

    if (CommonUtils.isNullOrEmpty(token)) {
      return DatabaseSchema.DATABASE_NAME;
    }

    return DatabaseSchema.DATABASE_NAME;
  }

  @Override
  public long insertPushEvent(String title, String content, int notificationId, long reservedTime) {
    // A null title returns -1 without opening the database, the same value a failed insert gives.
    if (null == title) return -1;
    long res = -1;
    try {
      SQLiteDatabase database = getWritableDatabase();

      ContentValues values = new ContentValues();
      values.put(StoreProperty.EVENT_ID, notificationId);
      values.put(StoreProperty.RESERVED_TIME, reservedTime);
      values.put(StoreProperty.TITLE, title);
      values.put(StoreProperty.CONTENT, content);
      values.put(StoreProperty.IS_STACKED, 1);
      // The table's only key is the generated id, which is not supplied here, so a repeated
      // notificationId adds another row instead of replacing one.
      res = database.insertWithOnConflict(
          PushStoreSchema.TABLE_NAME,
          null,
          values,
          SQLiteDatabase.CONFLICT_REPLACE
      );

      if (res == -1) {
        AbxLog.w("insertOrReplacePushEventToTable Failed", true);
      }
    } catch (SQLiteException e) {
      AbxLog.w(
          String.format("insertOrReplacePushEvent in %s failed: %s", PushStoreSchema.TABLE_NAME, e.getMessage()),
          true
      );
      // The stored events are discarded with the file, and res stays -1.
      deleteDatabaseFile();
    } catch (StackOverflowError e) {
      AbxLog.w(
          String.format("insertOrReplacePushEvent in %s failed: %s", PushStoreSchema.TABLE_NAME, e.getMessage()),
          true
      );
      deleteDatabaseFile();
    }
    return res;
  }

  public void deleteDatabaseFile() {
    try {
      // Any exception is caught so that cleanup can't throw out of the callers' own catch blocks.
      databaseFile.delete();
    } catch (Exception e) {
      AbxLog.e(e, true);
    }
  }

  @Override
  public synchronized JSONArray getEvents() {
    // The call re-enters this object's monitor, which Java allows because the lock is reentrant.
    return queryEvents();
  }

  @Override
  public synchronized long deletePushEvent(int eventId) {
    try {
      SQLiteDatabase database = getWritableDatabase();
      // Returns the number of rows removed, every row with that event_id, and 0 when none match.
      return database.delete(PushStoreSchema.TABLE_NAME, StoreProperty.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
    } catch (SQLiteException e) {
      AbxLog.w(
          String.format("deletePushEvent from %s failed: %s", PushStoreSchema.TABLE_NAME, e.getMessage()),
          true
      );
      deleteDatabaseFile();
      // -1 lets callers tell a failure apart from a delete that matched zero rows.
      return -1;
    } catch (StackOverflowError e) {
      AbxLog.w(
          String.format("deletePushEvent from %s failed: %s", PushStoreSchema.TABLE_NAME, e.getMessage()),
          true
      );
      deleteDatabaseFile();
      return -1;
    }
  }

  public synchronized JSONArray queryEvents() {
    JSONArray events = new JSONArray();

    Cursor cursor = null;
    try {
      SQLiteDatabase database = getReadableDatabase();

      // The column order here fixes the cursor indexes 0 to 5 read below; change both together.
      cursor = database.query(
          PushStoreSchema.TABLE_NAME,
          new String[]{
              PushStoreSchema.ID,
              StoreProperty.EVENT_ID,
              StoreProperty.RESERVED_TIME,
              StoreProperty.TITLE,
              StoreProperty.CONTENT,
              StoreProperty.IS_STACKED,
          },
          null,
          null,
          null,
          null,
          PushStoreSchema.ID + " ASC",
          null
      );

      while (cursor.moveToNext()) {
        int id = cursor.getInt(0);
        int eventId = cursor.getInt(1);
        long reservedTime = cursor.getLong(2);
        String title = cursor.getString(3);
        String content = cursor.getString(4);
        cursor.getInt(5);

        JSONObject event = new JSONObject();
        // Output keys are id, eventId, notification_time, title and content, which differ from the
        // column names for two fields.
        event.put(StoreProperty.ID, id);
        event.put("eventId", eventId);
        event.put("notification_time", reservedTime);
        event.put(StoreProperty.TITLE, title);
        event.put(StoreProperty.CONTENT, content);

        events.put(event);
      }
    } catch (SQLiteException e) {
      AbxLog.w(
          String.format("getEvents from %s failed: %s", PushStoreSchema.TABLE_NAME, e.getMessage()),
          true
      );
      deleteDatabaseFile();
    } catch (StackOverflowError e) {
      AbxLog.w(
          String.format("getEvents from %s failed: %s", PushStoreSchema.TABLE_NAME, e.getMessage()),
          true
      );
      deleteDatabaseFile();
    } catch (Exception e) {
      AbxLog.w(e, true);

    } finally {
      // Runs on every path, including the case where the query threw before cursor was assigned.
      CursorUtils.close(cursor);
    }

    return events;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // id is generated by AUTOINCREMENT; event_id has no uniqueness constraint.
    db.execSQL("CREATE TABLE IF NOT EXISTS " + PushStoreSchema.TABLE_NAME + " " +
        "(" +
        PushStoreSchema.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
        StoreProperty.EVENT_ID + " INTEGER," +
        StoreProperty.RESERVED_TIME + " INTEGER," +
        StoreProperty.IS_STACKED + " INTEGER," +
        StoreProperty.TITLE + " TEXT," +
        StoreProperty.CONTENT + " TEXT" +
        ");");
  }

  @Override
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    try {
      database.execSQL("DROP TABLE IF EXISTS " + PushStoreSchema.TABLE_NAME);
      onCreate(database);
      database.setVersion(DATABASE_VERSION);
    } catch (Exception e) {
      AbxLog.e(e, true);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // oldVersion greater than newVersion is logged but still falls through to the drop. newVersion
    // of 1 or less returns unchanged. A move from 1 to 2 drops and recreates the table.
    if (oldVersion > newVersion) {
      AbxLog.e("onUpgrade() with invalid oldVersion and newVersion", true);
    } else if (newVersion <= 1) {
      return;
    }
    db.execSQL("DROP TABLE IF EXISTS " + PushStoreSchema.TABLE_NAME);
    onCreate(db);
  }

  public static class DatabaseSchema {
    public static final String DATABASE_NAME = "abrix.v2.sql";
  }

  public static class PushStoreSchema {
    public static final String TABLE_NAME = "push_store";
    public static final String ID = "id";
  }

  public static class StoreProperty {
    public static final String EVENT_ID = "event_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String RESERVED_TIME = "reserved_time";
    public static final String IS_STACKED = "is_stacked";
    /**
     * Equals PushStoreSchema.ID, so the JSON "id" key matches the column name.
     */
    public static final String ID = "id";
  }
}
