/*
 * Enforces per-slot frequency rules for ad units: a minimum time between requests, a daily
 * impression cap, and a rotation of unit order driven by per-unit cycle counts. State lives in
 * filterData, a map from physical slot id to a list of Data records that line up index-for-index
 * with that slot's unit config list. The map is loaded lazily from the DataStore as one JSON
 * string and written back whole by save after each recorded request or impression.
 * checkAllCondition reads the counters that saveReqInterval and saveImpressionTime write, and
 * modifyOrder reorders units using the cycle counts that saveImpressionTime raises.
 */
package com.qb.adsdk.filter;

import android.text.TextUtils;

import com.qb.adsdk.bean.AdPolicyConfig.VendorUnitConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告过滤条件的检查执行器： 广告拉取频次限制 广告展示频次限制
 * <p>
 * 检查所有条件： 1：获得请求时间间隔和最大展示次数 2：取出ad 以及adunit的信息，计算是否每日0点。 3：判断是否超过请求时间间隔或者每日限制量
 */
public class FilterMgr {
    /**
     * Result codes of checkAllCondition: zero passes and each negative value names the rule that
     * failed.
     */
    public static final int SUCCESS = 0;
    // 请求时间间隔未到
    public static final int ERR_INTERVAL = -1;
    // 每天展示量达到上限
    public static final int ERR_IMPRESSION = -2;

    /**
     * 条件过滤器接口定义
     */
    public interface Filter {
        /**
         * 检查条件是否满足
         *
         * @return 0为满足
         */
        int check();
    }

    /**
     * The one DataStore key holding the whole JSON map; the other keys name fields inside each
     * serialized Data object.
     */
    private static final String KEY_ALL = "kall";
    //物理广告位id
    private static final String KEY_UNIT_ID = "kuid";
    //当前时间零点时间戳（秒）
    private static final String KEY_ZERO_CLOCK = "kzc";
    //上次请求时间
    private static final String KEY_LAST_REQ_TIME = "klrt";
    //累计展示次数
    private static final String KEY_LAST_IMPRESSION_NUM = "klin";
    // 本轮展示是第几次
    private static final String KEY_LAST_CYCLE_NUM = "klcn";


    /**
     * Key-value persistence: init reads KEY_ALL with an empty default and save writes the JSON
     * text back.
     */
    public interface DataStore {
        <T> T get(String key, T defaultValue);

        void set(String key, Object value);
    }


    private DataStore dataStore;
    /**
     * Null until init runs; each list is keyed by slot id and position i holds the record for
     * unitConfigs position i.
     */
    private Map<String, List<Data>> filterData = null;


    public FilterMgr(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Falls back to defV for empty or non-numeric text; callers pass -1, so a config value like
     * "abc" turns the limit off.
     */
    private int parseInt(String v, int defV) {
        if (TextUtils.isEmpty(v)) {
            return defV;
        }
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return defV;
        }
    }

    private long parseLong(String v, long defV) {
        if (TextUtils.isEmpty(v)) {
            return defV;
        }
        try {
            return Long.parseLong(v);
        } catch (Exception e) {
            return defV;
        }
    }

    /**
     * Today's local midnight in epoch seconds; milliseconds are not cleared but are dropped by the
     * division. Stored values are compared to it by equality to tell whether a record belongs to
     * today.
     */
    private long getZeroClockTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }


    /**
     * Runs its body once, parsing {slotId: [record, ...]}. Empty arrays and non-object entries are
     * skipped, so a list can end up shorter than the stored array. On malformed JSON it logs and
     * keeps what was parsed, and since the map is already non-null it never retries.
     */
    private void init() {
        if (filterData == null) {
            filterData = new HashMap<>();
            String data = dataStore.get(KEY_ALL, "");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONArray jsonArray = jsonObject.optJSONArray(key);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<Data> dataList = new ArrayList<>();
                            filterData.put(key, dataList);
                            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                JSONObject jo = jsonArray.optJSONObject(i);
                                if (jo != null) {
                                    dataList.add(Data.parse(jo));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    QBAdLog.e(e, "FilterMgr init Exception");
                }
            }
        }
    }

    /**
     * Serializes every slot's records into one JSON object; null lists are skipped. On failure it
     * logs and leaves the stored value unchanged.
     */
    private void save() {
        if (filterData == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Iterator<String> iterator = filterData.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<Data> dataList = filterData.get(key);
                if (dataList == null) {
                    continue;
                }
                JSONArray jsonArray = new JSONArray();
                for (int i = 0, dataSize = dataList.size(); i < dataSize; i++) {
                    jsonArray.put(Data.parse(dataList.get(i)));
                }
                jsonObject.put(key, jsonArray);
            }
            dataStore.set(KEY_ALL, jsonObject.toString());
        } catch (Exception e) {
            QBAdLog.e(e, "Data save");
        }
    }

    /**
     * 重置物理广告位的相关存储信息
     */
    public List<Data> resetData(List<VendorUnitConfig> unitConfigs) {
        // Builds one zeroed record per config, stamped with today's midnight. The list is not
        // saved here; callers put it in filterData and it persists with the next save.
        List<Data> dataList = new ArrayList<>();
        for (int i = 0, unitConfigSize = unitConfigs.size(); i < unitConfigSize; i++) {
            VendorUnitConfig config = unitConfigs.get(i);

            Data data = new Data();
            data.unitId = config.getUnitId();
            data.cycle = 0;
            data.reqTime = 0;
            data.impressionNum = 0;
            data.zeroClockTimestamp = getZeroClockTimestamp();
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * 比对物理广告位和频控数据的完整性，不一致需要重置缓存
     *
     * @param pdId        物理广告位id
     * @param unitConfigs 物理广告位包含的广告策略
     */
    private List<Data> verifyDataIntegrity(String pdId, List<VendorUnitConfig> unitConfigs) {
        init();
        List<Data> dataList = filterData.get(pdId);
        // 缓存不存在或与广告单元数量不一致则需要重置所有缓存数据
        if (dataList == null || dataList.size() != unitConfigs.size()) {
            // Only the record count is compared. If 2 records are stored and the config now has 3
            // units, all 3 are rebuilt and the old counts are lost. Mismatched unit ids are
            // handled by the callers instead.
            dataList = resetData(unitConfigs);
            filterData.put(pdId, dataList);
        }
        return dataList;
    }

    private Data getDataByPhysicalIdAndIndex(String pdId, List<VendorUnitConfig> unitConfigs, int unitConfigIndex) {
        List<Data> dataList = verifyDataIntegrity(pdId, unitConfigs);
        if (dataList == null) {
            return null;
        }

        // Returns null when the index is past the record list rather than throwing.
        if (unitConfigIndex >= dataList.size()) {
            return null;
        }

        return dataList.get(unitConfigIndex);
    }


    /**
     * 保存请求时间，用于之后的请求间隔限制
     *
     * @param pdId            物理广告位id
     * @param unitConfigIndex 需要保存的广告单元索引
     */
    public void saveReqInterval(String pdId, int unitConfigIndex, List<VendorUnitConfig> unitConfigs) {
        // Any exception, such as an out-of-range unitConfigs index, is swallowed, so recording
        // never disturbs the caller.
        try {
            Data data = getDataByPhysicalIdAndIndex(pdId, unitConfigs, unitConfigIndex);

            VendorUnitConfig adUnitConfig = unitConfigs.get(unitConfigIndex);
            //每次请求时间间隔
            long reqInterval = parseLong(adUnitConfig.getReqInterval(), -1L);
            // 不需要存储当前次请求
            if (reqInterval == -1L) {
                return;
            }

            // data is null when the index is past the stored records; nothing is recorded then.
            if (data != null) {
                // 广告单元id不一致时更新为当前配置的id
                if (!data.unitId.equals(adUnitConfig.getUnitId())) {
                    data.unitId = adUnitConfig.getUnitId();
                }
                //存储上次实际请求时间
                data.reqTime = System.currentTimeMillis();
                // reqTime is stored in milliseconds, and checkAllCondition subtracts it from the
                // current millis, so reqInterval is read as milliseconds.
                save();
            }
            if (QBAdLog.isDebug()) {
                QBAdLog.d("saveReqInterval {} data {}", pdId, data == null ? "null" : data.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Has no effect; impressions are recorded through saveImpressionTime.
     */
    @Deprecated
    public void adShowSuccess(String pdId, int unitConfigIndex) {
    }

    /**
     * Nothing is counted when the unit has no daily cap. Otherwise the daily count and the cycle
     * count both rise by one, e.g. same day count 3 and cycle 2 become 4 and 3. A new day restarts
     * only the daily count, at 1.
     */
    public void saveImpressionTime(String pdId, int unitConfigIndex, List<VendorUnitConfig> unitConfigs) {
        try {
            Data data = getDataByPhysicalIdAndIndex(pdId, unitConfigs, unitConfigIndex);
            VendorUnitConfig adUnitConfig = unitConfigs.get(unitConfigIndex);
            //广告当日最大展示次数
            int maxImpression = parseInt(adUnitConfig.getMaxImpression(), -1);
            if (maxImpression == -1) {
                return;
            }
            if (data != null) {
                // 当前物理广告位对应的广告单元
                String unitId = data.unitId;
                // 0点时间戳
                long zeroClockTimestamp = data.zeroClockTimestamp;
                // 当前物理广告位对应广告单元的展示次数
                int impressionNum = data.impressionNum;
                // 广告单元已切换
                if (!unitId.equals(adUnitConfig.getUnitId())) {
                    // A different unit now occupies this position, so its history starts fresh:
                    // first impression today and first in its cycle.
                    data.unitId = adUnitConfig.getUnitId();
                    data.zeroClockTimestamp = getZeroClockTimestamp();
                    data.impressionNum = 1;
                    // 每个周期的第几次展示
                    data.cycle = 1;
                } else {
                    // Equality rather than ordering, so any stored day other than today, including
                    // a reset value, starts a new daily count.
                    long todayZeroClock = getZeroClockTimestamp();
                    //当日的第一次展示
                    if (zeroClockTimestamp != todayZeroClock) {
                        data.zeroClockTimestamp = todayZeroClock;
                        data.impressionNum = 1;
                    } else {
                        data.impressionNum = impressionNum + 1;
                    }
                    // The cycle keeps rising across days; only resetDataCycle or resetData clear
                    // it.
                    data.cycle = data.cycle + 1;
                }
                save();
            }
            if (QBAdLog.isDebug()) {
                QBAdLog.d("saveImpressionTime {} data {}", pdId, data == null ? "null" : data.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 对广告分级下的units进行排序以保证展示频率控制
     *
     * @param unitConfigs 广告单元集合
     * @return 排序完成的广告单元集合
     */
    public List<VendorUnitConfig> modifyOrder(String pdId, List<VendorUnitConfig> unitConfigs) {

        List<VendorUnitConfig> orders;

        // The list is rotated to start at the first eligible unit. A unit is eligible when its
        // cycle is -1, or when it has a daily cap, today's count is below that cap, and its cycle
        // count is below its configured cycle. With configured cycles [3, 1] and stored counts [3,
        // 0], index 1 wins and the order becomes [u1, u0].
        List<Data> dataList = verifyDataIntegrity(pdId, unitConfigs);

        int index = -1;
        for (int i = 0, unitConfigSize = unitConfigs.size(); i < unitConfigSize; i++) {
            VendorUnitConfig config = unitConfigs.get(i);
            // In range because verifyDataIntegrity has made the record list as long as
            // unitConfigs.
            Data data = dataList.get(i);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("modifyOrder {} {} data {}", pdId, i, data == null ? "null" : data.toString());
            }
            // 如果有广告单元已经切换，则所有广告单元的策略重置且不排序
            if (!data.unitId.equals(config.getUnitId())) {
                // The first mismatched id rebuilds the records for every unit and returns the
                // original order without checking the rest. The new list is kept in memory only
                // until the next save.
                List<Data> newDataList = resetData(unitConfigs);
                filterData.put(pdId, newDataList);
                return unitConfigs;
            }

            // 找到第一个可展示的广告单元
            if (index == -1) {
                int cycle = config.getCycle();
                // A cycle of -1 means the unit takes part in no rotation and is always eligible.
                if (cycle != -1) {
                    int maxImpression = parseInt(config.getMaxImpression(), -1);
                    if (maxImpression == -1) {
                        // A unit with a cycle but no daily cap is skipped and never chosen as the
                        // start.
                        continue;
                    }
                    // Only today's count counts against the daily limit.
                    if (data.zeroClockTimestamp == getZeroClockTimestamp() && data.impressionNum >= maxImpression) {
                        continue;
                    }
                    // The unit has used up its share of the current round.
                    if (data.cycle >= cycle) {
                        continue;
                    }
                }

                index = i;
            }
        }
        QBAdLog.d("FilterMgr...........index " + index);
        // 所有已满足规则重置次数
        if (index == -1) {
            // Clears cycle counts in place on the records held in filterData; they persist with
            // the next save.
            resetDataCycle(dataList);
        } else {
            // 从index开始排列，index之前的广告单元移到末尾
            orders = new ArrayList<>(unitConfigs.size());
            // With index 2 of [a, b, c, d], the order becomes [c, d, a, b].
            for (int i = index; i < unitConfigs.size(); i++) {
                orders.add(unitConfigs.get(i));
            }
            for (int i = 0; i < index; i++) {
                orders.add(unitConfigs.get(i));
            }
            return orders;
        }

        return unitConfigs;
    }

    /**
     * 一个周期的循环已经结束，将所有周期设置为0
     */
    private void resetDataCycle(List<Data> dataList) {
        // Only cycle counts are cleared; daily counts and request times stay.
        for (int i = 0, size = dataList.size(); i < size; i++) {
            Data data = dataList.get(i);
            data.cycle = 0;
        }
    }

    /**
     * 检查判断所有的条件
     *
     * @param pdId              物理广告位id
     * @param unitConfigIndex   第几个广告单元
     * @param unitConfigs   所有广告单元
     * @return 0表示成功，其他表示失败
     */
    public int checkAllCondition(String pdId, int unitConfigIndex, List<VendorUnitConfig> unitConfigs) {
        // A null record, from an index past the stored records, leaves the defaults below.
        // Exceptions are not caught here.
        Data data = getDataByPhysicalIdAndIndex(pdId, unitConfigs, unitConfigIndex);
        VendorUnitConfig config = unitConfigs.get(unitConfigIndex);
        //每次请求时间间隔
        long reqInterval = parseLong(config.getReqInterval(), -1L);
        //每日展示上限
        int maxImpression = parseInt(config.getMaxImpression(), -1);

        // With neither limit set the check passes without reading any history.
        if (reqInterval == -1L && maxImpression == -1) {
            return SUCCESS;
        }

        // Defaults mean no history: a request time of 0 passes any interval and a day of 0 never
        // equals today.
        String dataUnitId = "";
        long dataZeroClockTimestamp = 0L;
        long dataReqTime = 0;
        int dataImpression = 0;
        // 读取缓存数据
        if (data != null) {
            dataUnitId = data.unitId;
            dataZeroClockTimestamp = data.zeroClockTimestamp;
            dataReqTime = data.reqTime;
            dataImpression = data.impressionNum;
        }

        if (QBAdLog.isDebug()) {
            QBAdLog.d("checkAllCondition {} data {}/{}" + (data == null ? "null" : data.toString()), pdId, reqInterval, maxImpression);
        }

        //广告单元已切换，缓存数据无效
        if (!dataUnitId.equals(config.getUnitId())) {
            // The stored record belongs to another unit, so it is ignored and the unit is treated
            // as never requested or shown.
            dataZeroClockTimestamp = 0;
            dataReqTime = 0;
            dataImpression = 0;
        }

        //检查请求时间间隔
        if (reqInterval != -1) {
            // E.g. reqInterval 30000 with the last request 10000 ms ago gives 10000 < 30000, which
            // fails. The interval is checked first, so it is the code returned when both rules
            // fail.
            if (System.currentTimeMillis() - dataReqTime < reqInterval) {
                QBAdLog.d("current ad err {}, {}, {}, {} 时间间隔未到", pdId, unitConfigIndex, config.getVendor(), config.getUnitId());
                return ERR_INTERVAL;
            }
        }
        //检查每日展示上限
        if (maxImpression != -1) {
            int impression = 0;
            //缓存数据为当日数据
            if (getZeroClockTimestamp() == dataZeroClockTimestamp) {
                impression = dataImpression;
            }
            if (impression >= maxImpression) {
                QBAdLog.d("current ad err {}, {}, {}, {} 每天最大展示上限已达到", pdId, unitConfigIndex, config.getVendor(), config.getUnitId());
                return ERR_IMPRESSION;
            }
        }
        return SUCCESS;
    }

    /**
     * One persisted record per ad unit position. The fields are private but are read and written
     * directly by FilterMgr as the enclosing class.
     */
    public static class Data {
        private String unitId;
        private long zeroClockTimestamp;
        private long reqTime;
        private int impressionNum;
        private int cycle;

        /**
         * Missing fields fall back to the opt defaults: an empty unit id and zero for the numbers.
         */
        public static Data parse(JSONObject jo) {
            Data data = new Data();
            data.unitId = jo.optString(KEY_UNIT_ID);
            data.zeroClockTimestamp = jo.optLong(KEY_ZERO_CLOCK);
            data.reqTime = jo.optLong(KEY_LAST_REQ_TIME);
            data.impressionNum = jo.optInt(KEY_LAST_IMPRESSION_NUM);
            data.cycle = jo.optInt(KEY_LAST_CYCLE_NUM);
            return data;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "unitId='" + unitId + '\'' +
                    ", zeroClockTimestamp=" + zeroClockTimestamp +
                    ", reqTime=" + reqTime +
                    ", impressionNum=" + impressionNum +
                    ", cycle=" + cycle +
                    '}';
        }

        /**
         * Inverse of parse(JSONObject). It uses the same keys and returns null if building the
         * object fails.
         */
        public static JSONObject parse(Data data) {
            try {
                JSONObject jo = new JSONObject();
                jo.put(KEY_UNIT_ID, data.unitId);
                jo.put(KEY_ZERO_CLOCK, data.zeroClockTimestamp);
                jo.put(KEY_LAST_REQ_TIME, data.reqTime);
                jo.put(KEY_LAST_IMPRESSION_NUM, data.impressionNum);
                jo.put(KEY_LAST_CYCLE_NUM, data.cycle);
                return jo;
            } catch (Exception e) {
                QBAdLog.e(e, "Data parse to JSONObject");
            }
            return null;
        }
    }
}
