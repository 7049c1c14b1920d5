/*
 * Builds one ActionHistoryDatabase from the given context at construction and keeps both for
 * callers.
 */
package io.selvedex.sdk.history;

import android.content.Context;

public final class DatabaseHolder {

    public final Context context;
    public final ActionHistoryDatabase actionHistoryDatabase;

    public DatabaseHolder(Context context) {
        this.context = context;
        actionHistoryDatabase = new ActionHistoryDatabase(context);
    }
}
