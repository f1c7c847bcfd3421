// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** The csj vendor SDK's manager, from {@link s#a()}. */
public class Manager {

    Manager() {
    }

    /** A loader for ads shown in this activity. */
    public Loader b(Activity activity) {
        return new Loader(activity);
    }
}
