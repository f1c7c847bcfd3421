// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * The SDK's entry point. The stand-in needs no set-up, so init only checks that an app id was
 * given.
 */
public final class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Returns whether an app id was given. */
    public boolean initWith(Context context, String appId) {
        return appId != null && !appId.isEmpty();
    }
}
