package com.qb.adsdk.db;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Processes report messages on a dedicated background looper thread.
 */
public class ReportManager {

    private static final int DELAY_SEND_EVENT = 0x0100;
    private static final int SAVE_EVENT_TO_DB = 0x0101;

    private Handler handler;

    private ReportManager() {
        HandlerThread handlerThread = new HandlerThread("DataReporter");
        handlerThread.start();
        // The callback runs on the HandlerThread, never on the caller's thread.
        handler = new Handler(handlerThread.getLooper(),new CustomCallback());
    }

    /**
     * Every call queues a save. Sends are batched: at most one delayed send is pending at a time.
     */
    public void sendEvent() {
        Message msg = handler.obtainMessage(SAVE_EVENT_TO_DB);
        handler.sendMessage(msg);
        // Calls within the same second share a single send. For example, five calls in 300 ms
        // produce five saves and one send.
        if (!handler.hasMessages(DELAY_SEND_EVENT))
            handler.sendEmptyMessageDelayed(DELAY_SEND_EVENT, 1000L);
    }

    private static class CustomCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            int id = message.what;
            if (SAVE_EVENT_TO_DB == id) {
                insertDb();
                return true;
            } else if (DELAY_SEND_EVENT == id) {
                sendEvent();
            }
            return true;
        }

        private void insertDb(){

        }

        private void sendEvent(){

        }

    }

}
