/*
 * A plain holder for a batch of event payloads, each a string-keyed map wrapped in ReportData.
 */
package com.qb.adsdk.bean;

import java.util.List;
import java.util.Map;

/**
 * A batch of events reported together.
 */
public class ReportDatas {

    /**
     * The constructor stores the list as passed and does not copy it, so later changes by its
     * owner show through getDatas.
     */
    private final List<ReportData<Map<String, Object>>> datas;

    public ReportDatas(List<ReportData<Map<String, Object>>> datas) {
        this.datas = datas;
    }

    public List<ReportData<Map<String, Object>>> getDatas() {
        return datas;
    }

    public static class ReportData<T> {
        private final T data;

        public ReportData(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
