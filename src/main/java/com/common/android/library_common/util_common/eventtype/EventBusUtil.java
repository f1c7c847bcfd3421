/*
 * Static wrappers that register and unregister subscribers on EventBus's default instance, so
 * every caller shares one bus and must unregister the same object it registered.
 */
package com.common.android.library_common.util_common.eventtype;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on the app's event bus (EventBus's default bus).
 */
public class EventBusUtil {

    private EventBusUtil() {
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
