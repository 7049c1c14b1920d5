package io.selvedex.sdk.lifecycle;

import android.content.Context;

import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.data.DataRegistry;

/** What the session manager needs of the SDK: its registry, the app context and the components. */
public final class SdkContext {
    public final DataRegistry dataRegistry;
    public final Context context;
    public final AppComponents component;

    public SdkContext(DataRegistry dataRegistry, Context context, AppComponents component) {
        this.dataRegistry = dataRegistry;
        this.context = context;
        this.component = component;
    }
}
