package io.selvedex.sdk.inapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.data.DataRegistry;

/**
 * The in-app message database: campaigns, their triggers and show times, and how often each was
 * shown (in total, per user and per period) and when it must not be shown.
 */
public final class InAppDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "InAppMessage.db";
    public static final int DATABASE_VERSION = 1;

    public final DataRegistry prefStore;

    public InAppDatabaseHelper(Context context, DataRegistry prefStore) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.prefStore = prefStore;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE InAppMessage (CampaignId TEXT PRIMARY KEY, InAppIdentifierType TEXT, ExternalAttr TEXT,"
                + " TimezoneOffset INTEGER, TimezoneType TEXT, Position TEXT, Type TEXT, html TEXT, BgStyleBgColor TEXT,"
                + " BgStyleOverlayColor TEXT, FrequencyCapPerSession INTEGER, FrequencyCapPerUser INTEGER,"
                + " FrequencyCapForPeriodInMinutes INTEGER, FrequencyCapForPeriodPerPeriod INTEGER, StartDateTime INTEGER,"
                + " EndDateTime INTEGER, LastUpdatedTime INTEGER, ExtConfig TEXT)");
        db.execSQL("CREATE TABLE Triggers (CampaignId TEXT, Type TEXT, EventName TEXT, Priority INTEGER,"
                + " evt_properties TEXT, TriggersIdentifierType TEXT, UNIQUE (CampaignId, Type, EventName))");
        db.execSQL("CREATE TABLE AvailableTime (CampaignId TEXT, Day TEXT, StartMin INTEGER, EndMin INTEGER,"
                + " AvailableIdentifierType TEXT, UNIQUE (CampaignId, Day, StartMin, EndMin))");
        db.execSQL("CREATE TABLE CurrentFrequency (CampaignId TEXT, CurrentFrequencyCapPerSession INTEGER,"
                + " CurrentFrequencyCapPerUser INTEGER, FrequencyLastGroupStartTime INTEGER, FrequencyLastGroupCount INTEGER,"
                + " FrequencyIdentifierType TEXT, FrequencyEndDateTime INTEGER, FrequencyUserId TEXT,"
                + " UNIQUE (CampaignId, FrequencyUserId))");
        db.execSQL("CREATE TABLE UnAvailableTimeTable (CampaignId TEXT, UnavailableDay TEXT, UnavailableTime INTEGER,"
                + " UnavailableEndDateTime INTEGER, UnavailableIdentifierType TEXT, UnavailableUserId TEXT,"
                + " UNIQUE (CampaignId, UnavailableUserId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{"InAppMessage", "Triggers", "AvailableTime", "CurrentFrequency", "UnAvailableTimeTable"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
