package com.pci.beacon;

import android.content.Context;

/**
 * Stand-in for the TV-attribution beacon library's entry point as the selvedex SDK calls it:
 * c(context) gives the beacon, b(id) sets the device id it reports and a(id) starts it. The
 * stand-in keeps the id and whether the beacon was started.
 */
public final class PCI {
    private static PCI instance;

    public String deviceId;
    public boolean started;

    private PCI() {
    }

    public static synchronized PCI c(Context context) {
        if (instance == null) {
            instance = new PCI();
        }
        return instance;
    }

    public void b(String id) {
        deviceId = id;
    }

    public void a(String id) {
        deviceId = id;
        started = true;
    }
}
