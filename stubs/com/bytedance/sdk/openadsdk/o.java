// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

/** Holds the dislike listener of an express ad ({@link n0#a(android.app.Activity, a_2)}). */
public interface o {

    /** Dislike: the close control of an express ad reports {@link #onSelected}. */
    interface a_2 {
        void onSelected(int index, String value);

        void onCancel();

        void onRefuse();
    }
}
