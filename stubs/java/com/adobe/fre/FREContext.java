// Stand-in for Adobe AIR's FREContext (FlashRuntimeExtensions.jar, not served by a registry): the
// extension context, holding the host activity and recording the status events sent to
// ActionScript.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FREContext {
    private final Activity activity;
    public final List<String[]> statusEvents = new ArrayList<String[]>();

    public FREContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[]{code, level});
        }
    }
}
