/*
 * Collects event strings from any thread, then saves and uploads them on one background thread.
 * addEvent puts the event in a shared concurrent queue, posts a save message, and posts a send one
 * second later if none is pending. The handler thread drains the queue into the database. It then
 * loads up to 50 rows for the app id, posts them as one JSON array, and deletes them on success.
 */
package com.qb.adsdk.db;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.constant.ApiPath;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.HttpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReportManager {

    /**
     * Message codes. The handler thread runs the save and send steps in the order they are posted.
     */
    private static final int DELAY_SEND_EVENT = 0x0100;
    private static final int SAVE_EVENT_TO_DB = 0x0101;
    /**
     * Rows per upload. A full batch makes sendEvent run again at once.
     */
    private static final int SEND_BATCH_SIZE = 50;

    /**
     * Events handed over by AdReporter and not yet saved to the database.
     */
    private static final Queue<String> EVENTS = new ConcurrentLinkedQueue<>();

    /**
     * Created lazily under the class lock in getInstance. Each construction starts a thread, so
     * one instance keeps it to one thread.
     */
    private static ReportManager instance;

    private Handler handler;

    private ReportManager() {
        HandlerThread handlerThread = new HandlerThread("DataReporter");
        handlerThread.start();
        // Messages run on the new thread, so database and network work leaves the caller's thread.
        handler = new Handler(handlerThread.getLooper(),new CustomCallback());
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void addEvent(String event) {
        EVENTS.add(event);
        sendEvent();
    }

    public void sendEvent() {
        // The save is posted now and the send one second later, so queued events reach the
        // database before the upload reads them.
        Message msg = handler.obtainMessage(SAVE_EVENT_TO_DB);
        handler.sendMessage(msg);
        // The hasMessages check merges bursts, so ten addEvent calls within one second lead to one
        // upload.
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
            // poll returns null once the queue is empty, which ends the loop. Each event is saved
            // under the current app id.
            for (String event; (event = EVENTS.poll()) != null; ) {
                DbMgr.getInstance().getPersistence().insertEvent(event, AdSdkManager.getInstance().getAppId());
            }
        }

        /**
         * Uploads the saved events a batch at a time; rows are deleted only when the backend took
         * them, so a failed upload leaves them for the next send.
         */
        private void sendEvent(){
            DbMgr.DataPersistence persistence = DbMgr.getInstance().getPersistence();
            List<Long> ids = new ArrayList<>();
            List<String> events = persistence.loadEvents(SEND_BATCH_SIZE, ids, AdSdkManager.getInstance().getAppId());
            if (events == null || events.isEmpty()) {
                return;
            }
            try {
                String answer = HttpUtils.request(AdSdkManager.getInstance().getHost() + ApiPath.API_UP_DATA_PATH,
                        "[" + TextUtils.join(",", events) + "]");
                // Any code other than 0, or a missing code, keeps the rows.
                if (new JSONObject(answer).optInt("code", -1) == 0) {
                    persistence.deleteEvents(DbHelper.TABLE_EVENT, ids);
                    // A full batch of 50 hints that more rows wait. A shorter batch ends the
                    // repeat.
                    if (events.size() == SEND_BATCH_SIZE) {
                        sendEvent();
                    }
                }
            } catch (Exception e) {
                QBAdLog.e(e, "sendEvent failed, {} events kept", events.size());
            }
        }

    }

}
