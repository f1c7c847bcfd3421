/*
 * Turns SDK events into flat maps and hands each one, as a JSON string, to ReportManager's queue.
 * The load helpers fill in a fixed event type and leave vendor and unit null, while reportEvent
 * and reportInteraction take every field. Every path ends in queue, the only place where events
 * leave this class.
 */
package com.qb.adsdk;

import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.constant.AdEvent;
import com.qb.adsdk.db.ReportManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one event per report and queues it for upload. Position-level events carry no vendor or
 * unit.
 */
public class AdReporter {

    /**
     * One shared instance, created when the class loads.
     */
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportLoadStart(String reqId, String adType, String physicalId) {
        reportEvent(reqId, null, adType, physicalId, null, null, AdEvent.REQ_AD, 0, null, 0);
    }

    public void reportLoadError(String reqId, String adType, String physicalId, int code, String msg) {
        reportEvent(reqId, null, adType, physicalId, null, null, AdEvent.ERROR, code, msg, 0);
    }

    public void reportLoadTimeout(String reqId, String adType, String physicalId) {
        // Timeouts always carry code -200 and no message.
        reportEvent(reqId, null, adType, physicalId, null, null, AdEvent.TIME_OUT, -200, null, 0);
    }

    public void reportLoaded(String reqId, String adType, String physicalId) {
        reportEvent(reqId, null, adType, physicalId, null, null, AdEvent.LOAD, 0, null, 0);
    }

    public void reportEvent(String reqId, String unitReqId, String adType, String physicalId, String vendor,
                            String unitId, int type, int code, String msg, long cost) {
        queue(createEvent(reqId, unitReqId, adType, physicalId, vendor, unitId, type, code, msg, cost));
    }

    public void reportInteraction(String reqId, String unitReqId, String adType, String physicalId, String vendor,
                                  String unitId, int type, int code, String msg, long cost) {
        // Identical to reportEvent; interaction events use the same field layout.
        reportEvent(reqId, unitReqId, adType, physicalId, vendor, unitId, type, code, msg, cost);
    }

    /**
     * Returns the event without queueing it, so a caller can batch several into a ReportDatas and
     * pass them to report.
     */
    public ReportDatas.ReportData<Map<String, Object>> createEvent(String reqId, String unitReqId, String adType,
                                                                   String physicalId, String vendor, String unitId,
                                                                   int type, int code, String msg, long cost) {
        Map<String, Object> event = new HashMap<>();
        event.put("reqId", reqId);
        event.put("unitReqId", unitReqId);
        event.put("adType", adType);
        event.put("physicalId", physicalId);
        event.put("vendor", vendor);
        event.put("unitId", unitId);
        event.put("type", type);
        event.put("code", code);
        event.put("msg", msg);
        event.put("cost", cost);
        // Stamped when the event is built, not when it is queued or uploaded.
        event.put("time", System.currentTimeMillis());
        return new ReportDatas.ReportData<>(event);
    }

    public void report(ReportDatas reportDatas) {
        // Queues each entry in list order, with one addEvent call per entry.
        for (ReportDatas.ReportData<Map<String, Object>> data : reportDatas.getDatas()) {
            queue(data);
        }
    }

    private void queue(ReportDatas.ReportData<Map<String, Object>> data) {
        // Converted through JSONObject's Map constructor; the queue stores the text, not the map.
        ReportManager.getInstance().addEvent(new JSONObject(data.getData()).toString());
    }
}
