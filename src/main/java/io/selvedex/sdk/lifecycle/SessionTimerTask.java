/*
 * Runs on the store's timer to detect the first open of a calendar day in the device time zone and
 * to report it. It compares today's yyyyMMdd string with the previous date kept in settings. On a
 * new day it resets the notification id, saves the date, sets and persists the send flag, and asks
 * the config handler to sync. The daily_first_open log goes to the store's observers only while
 * the app is in the foreground and not paused, so a day that starts in the background is reported
 * at a later foreground tick. Each completed run then requests in-app messages.
 */
package io.selvedex.sdk.lifecycle;

import android.annotation.SuppressLint;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

public final class SessionTimerTask extends TimerTask {
    public final ProfileStore store;

    public SessionTimerTask(ProfileStore store) {
        super();
        this.store = store;
    }

    @Override
    public void run() {
        final ProfileStore store = this.store;
        final DataRegistry settings = store.settings;
        // Skip while the all-stop config is on
        if ((settings != null && settings.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L) == 1L)
                || store.state.active.get()) {
            return;
        }
        try {
            store.lastOpenDate = store.settings.getString(ConfigKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);
            final long localTime = System.currentTimeMillis();
            // The date is taken in the device zone, resolved through its zone ID.
            final String TIME_ZONE = TimeZone.getDefault().getID();
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
            String currentDate = dateFormat.format(new Date(localTime));
            String prevDate = store.lastOpenDate;

            // The persisted flag survives restarts, so a pending event stored as "true" is still
            // sent; Boolean.valueOf gives true only for "true", ignoring case.
            if (store.sendFirstOpenEvent == null) {
                // New launch
                store.sendFirstOpenEvent = !(store.settings.getString(ConfigKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null) == null)
                        && Boolean.valueOf(store.settings.getString(ConfigKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
            }

            // With no saved date, today is saved and used as previous, so the very first run never
            // counts as a new day.
            if (CommonUtils.isNullOrEmpty(prevDate)) {
                // First launch
                store.settings.putUnit(
                        new ConfigUpdate(
                                ConfigKey.STRING_DAILY_FIRST_OPEN_PREV_DATE,
                                currentDate,
                                5,
                                ProfileStore.class.getName(),
                                true
                        )
                );
                prevDate = currentDate;
                store.lastOpenDate = prevDate;
            }
            AbxLog.i("Daily First Open... NOW : " + currentDate + " , PREV : " + prevDate, true);
            // A saved string from any earlier day differs from today's, e.g. yesterday's date, and
            // triggers the new-day steps once, because the date is saved right below.
            if (!prevDate.equals(currentDate)) {

                store.settings.putUnit(
                        new ConfigUpdate(
                                ConfigKey.STRING_ABX_NOTIFICATION_ID,
                                "",
                                5,
                                ProfileStore.class.getName(),
                                true
                        )
                );

                store.settings.putUnit(
                        new ConfigUpdate(
                                ConfigKey.STRING_DAILY_FIRST_OPEN_PREV_DATE,
                                currentDate,
                                5,
                                ProfileStore.class.getName(),
                                true
                        )
                );

                // The flag is persisted before the foreground check, so a pending event survives a
                // restart.
                store.sendFirstOpenEvent = true;
                store.settings.putUnit(
                        new ConfigUpdate(
                                ConfigKey.STRING_SEND_DAILY_FIRST_OPEN_EVT,
                                store.sendFirstOpenEvent.toString(),
                                5,
                                ProfileStore.class.getName(),
                                true
                        )
                );

                store.notifier.syncAppConfig(new FirstOpenListener());
            }
            // sendFirstOpenEvent was filled above, so it is non-null here.
            if (store.state.foreground.get() && store.sendFirstOpenEvent) {
                store.sendFirstOpenEvent = false;
                // The cleared flag is saved even when paused, so a day's event found while paused
                // is dropped rather than sent later.
                store.settings.putUnit(
                        new ConfigUpdate(
                                ConfigKey.STRING_SEND_DAILY_FIRST_OPEN_EVT,
                                store.sendFirstOpenEvent.toString(),
                                5,
                                ProfileStore.class.getName(),
                                true
                        )
                );

                if (!DeepLinkUtils.isPaused(store.settings)) {
                    ActionLog firstOpenLog = new ActionLog("abx", "daily_first_open", null,0,0);
                    for (IObserver<ActionLog> o : (ArrayList<IObserver<ActionLog>>) store.observers) {
                        o.update(firstOpenLog);
                    }
                }
            }
            // The in-memory date advances on every completed run, new day or not.
            store.lastOpenDate = currentDate;

            AdBrixRm.fetchInAppMessage(new InAppMessageFetchListener());
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }
}
