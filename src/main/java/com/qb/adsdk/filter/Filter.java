/*
 * Decides whether an ad unit may be requested again, using a minimum gap since its last request
 * and a cap on impressions per calendar day. The state for each slot and type is kept as a JSON
 * string in the DataStore under the key slotId_type. It holds the unit id, today's midnight in
 * seconds, the day's impression count and the last request time in milliseconds. checkAllCondition
 * only reads this state, while saveReqInterval and saveImpressionTime write it. A changed unit id
 * discards the counters.
 */
package com.qb.adsdk.filter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qb.adsdk.bean.AdPolicyConfig;

import java.util.Calendar;

import org.json.JSONObject;

public class Filter {

    /**
     * Short JSON keys inside the stored state.
     */
    private static final String KEY_UNIT_ID = "kuid";
    private static final String KEY_ZERO_CLOCK = "kzc";
    private static final String KEY_LAST_IMPRESSION_NUM = "klin";
    private static final String KEY_LAST_REQ_TIME = "klrt";

    // int 返回值定义
    public static final int SUCCESS = 0;
    public static final int ERR_INTERVAL = -1;
    public static final int ERR_IMPRESSION = -2;

    /**
     * Key-value store supplied by the caller. Filter writes only JSON strings to it, through
     * putMap, and reads them back with an empty default.
     */
    public interface DataStore {

        public <T> T get(String key, T defValue);

        public void set(String key, Object value);
    }

    private DataStore dataStore;

    public Filter(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    private JSONObject getFilterData(String key) {
        String json = dataStore.get(key, "");
        JSONObject jsonObject;
        try {
            // A missing entry or invalid JSON yields null, which callers treat as no history.
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * Milliseconds are not cleared, so the division truncates them away. Any time on one local day
     * therefore maps to the same value, that day's 00:00:00 in seconds.
     */
    private long getZeroClockTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);// 设置小时
        calendar.set(Calendar.MINUTE, 0);// 设置分钟
        calendar.set(Calendar.SECOND, 0);// 设置秒
        return calendar.getTimeInMillis() / 1000;
    }

    private int parseInt(String value, int defVal) {
        // Null, empty or non-numeric config values become the default, and -1 means no limit.
        if (TextUtils.isEmpty(value)) {
            return defVal;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defVal;
        }
    }

    private long parseLong(String value, long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 判断当前adunit是否符合频率要求
     *
     * @return ERR_IMPRESSION 该ad每天展示次数已达到上限
     * ERR_INTERVAL 该ad时间间隔未到
     * SUCCESS 条件通过
     */
    public int checkAllCondition(String slotId, int type, @NonNull AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {
        // A result of -1 disables that check. For example, reqInterval "30000" with no max
        // impression checks only the interval.
        long reqInter = parseLong(vendorUnitConfig.getReqInterval(), -1);
        int maxImpression = parseInt(vendorUnitConfig.getMaxImpression(), -1);
        if (reqInter == -1 && maxImpression == -1) {//没有条件可验证了
            return SUCCESS;
        }
        // For example, slot "s1" with type 2 reads the key "s1_2".
        JSONObject filterData = getFilterData(slotId + '_' + type);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("checkAllCondition {} data {}/{}" + (filterData == null ? "null" : filterData.toString()), slotId, reqInter, maxImpression);
        }
        String jsonUnitId = "";
        long todayZeroClock = 0;
        int lastImpression = 0;
        long lastReqTime = 0;
        if (filterData != null) {
            jsonUnitId = filterData.optString(KEY_UNIT_ID, "");
            todayZeroClock = filterData.optLong(KEY_ZERO_CLOCK, 0);
            lastReqTime = filterData.optLong(KEY_LAST_REQ_TIME, 0);
            lastImpression = filterData.optInt(KEY_LAST_IMPRESSION_NUM, 0);
        }
        // State recorded for another unit does not apply, so the new unit starts with no requests
        // and no impressions.
        if (!jsonUnitId.equals(vendorUnitConfig.getUnitId())) {//unit 变化了
            todayZeroClock = 0;
            lastImpression = 0;
            lastReqTime = 0;
        }

        //判断时间间隔
        if (reqInter != -1) {
            // Both times are in milliseconds, so reqInterval is too. For example, a last request
            // at 1000 with now at 21000 gives a diff of 20000, which is below 30000, so the result
            // is ERR_INTERVAL. With no history the diff is the whole epoch time, and the check
            // passes.
            long diffTime = System.currentTimeMillis() - lastReqTime;
            if (diffTime < reqInter) {
                QBAdLog.d("current ad err {}, {}, {}, {} 时间间隔未到", slotId, type, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId());
                return ERR_INTERVAL;
            }

        }
        if (maxImpression != -1) {
            long zeroClockTime = getZeroClockTimestamp();
            // A midnight stored on an earlier day means today's count starts at 0.
            if (zeroClockTime != todayZeroClock)
                lastImpression = 0;
            // For example, with a max of 3 and three impressions today, this returns
            // ERR_IMPRESSION. The interval check runs first, so when both would fail its code is
            // the one returned.
            if (lastImpression >= maxImpression) {
                QBAdLog.d("current ad err {}, {}, {}, {} 每天最大展示上限已达到", slotId, type, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId());
                return ERR_IMPRESSION;
            }
        }
        return SUCCESS;
    }


    private void putMap(String key, String json) {
        if (QBAdLog.isDebug())
            QBAdLog.d("Filter putMap {} value {}", key, json);
        dataStore.set(key, json);
    }

    /**
     * 保存当前广告的展示次数
     */
    public void saveImpressionTime(String slotId, int type, @NonNull AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {
        // JSON or store errors are swallowed, which leaves the old state in place.
        try {
            final int maxImpression = parseInt(vendorUnitConfig.getMaxImpression(), -1);
            // Counting only happens when a cap is set, so a unit with only an interval keeps no
            // impression count.
            if (maxImpression == -1) {//没有条件可验证了
                return;
            }
            JSONObject filterData = getFilterData(slotId + '_' + type);
            String jsonUnitId = "";
            long todayZeroClock = 0;
            long lastImpression = 0;
            if (filterData == null) {
                filterData = new JSONObject();
            } else {
                jsonUnitId = filterData.optString(KEY_UNIT_ID, "");
                todayZeroClock = filterData.optLong(KEY_ZERO_CLOCK, 0);
                lastImpression = filterData.optLong(KEY_LAST_IMPRESSION_NUM, 0);
            }
            // A new unit starts at 1 under today's midnight.
            if (!jsonUnitId.equals(vendorUnitConfig.getUnitId())) {//unit 变化了
                filterData.put(KEY_UNIT_ID, vendorUnitConfig.getUnitId());
                filterData.put(KEY_ZERO_CLOCK, getZeroClockTimestamp());
                filterData.put(KEY_LAST_IMPRESSION_NUM, 1);
            } else {
                long newDayZeroClock = getZeroClockTimestamp();
                // A new day resets the count to 1 for this impression. The same day adds one, so 2
                // becomes 3.
                if (todayZeroClock != newDayZeroClock) {//记录今日0点
                    filterData.put(KEY_ZERO_CLOCK, newDayZeroClock);
                    filterData.put(KEY_LAST_IMPRESSION_NUM, 1);
                } else {
                    filterData.put(KEY_LAST_IMPRESSION_NUM, lastImpression + 1);
                }
            }
            putMap(slotId + '_' + type, filterData.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * 记录广告最后请求时间
     */
    public void saveReqInterval(String slotId, int type, @NonNull AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {
        try {
            long reqInter = parseLong(vendorUnitConfig.getReqInterval(), -1);
            // Without an interval, no request time is stored.
            if (reqInter == -1) {//没有条件可验证了
                return;
            }
            JSONObject filterData = getFilterData(slotId + '_' + type);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("saveReqInterval {} data reqInterval {}" + (filterData == null ? "null" : filterData.toString()), slotId, reqInter);
            }
            String jsonUnitId = "";
            if (filterData != null) {
                jsonUnitId = filterData.optString(KEY_UNIT_ID, "");
            } else {
                filterData = new JSONObject();
            }
            if (!jsonUnitId.equals(vendorUnitConfig.getUnitId())) {//unit 变化了
                // The old unit's counts and day stamp are dropped with it.
                filterData = new JSONObject();
                filterData.put(KEY_UNIT_ID, vendorUnitConfig.getUnitId());
            }
            //记录请求的时间
            filterData.put(KEY_LAST_REQ_TIME, System.currentTimeMillis());
            // For the same unit, the other fields, such as counts and the day stamp, are kept unchanged.
            putMap(slotId + '_' + type, filterData.toString());
        } catch (Exception ignored) {
        }
    }
}
