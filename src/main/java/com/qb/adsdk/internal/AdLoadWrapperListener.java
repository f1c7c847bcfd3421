/*
 * Tracks one vendor unit's load attempt. wrap creates the listener and posts it as its own timeout
 * Runnable, and onError, onLoaded or run then settles the outcome. An error or timeout reports its
 * event and asks the controller to try the next unit. A load reports LOAD_ACTUAL and LOAD and
 * hands the ad to the caller, wrapped first when a ResponseWrapper is given. The isError and
 * isTimeout flags keep an error and a timeout from both advancing the waterfall, and each path
 * checks the controller's position timeout before advancing or delivering.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdReporter;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.constant.AdEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdLoadWrapperListener<T> implements AdLoadListener<T>, Runnable {

    private AdLoadListener<T> listener;
    private AdPolicyConfig.VendorUnitConfig vendorUnit;
    private ResponseWrapper<T> responseWrapper;
    /**
     * Set at construction, just before the timeout is posted. Every reported cost time is measured
     * from it.
     */
    private long beginLoadAdTime = 0;
    private boolean isError;
    private boolean isTimeout;
    private IAdController adController;

    public AdLoadWrapperListener(AdLoadListener<T> listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        this.listener = listener;
        this.vendorUnit = vendorUnit;
        this.adController = adController;
        beginLoadAdTime = System.currentTimeMillis();
    }

    public static <T> AdLoadWrapperListener<T> wrap(AdLoadListener<T> listener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return wrap(listener, vendorUnit, timeout, adController, null);
    }

    public static <T> AdLoadWrapperListener<T> wrap(AdLoadListener<T> listener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController, ResponseWrapper<T> responseWrapper) {
        AdLoadWrapperListener<T> adLoadWrapperListener = new AdLoadWrapperListener<>(listener, vendorUnit, adController);
        adLoadWrapperListener.responseWrapper = responseWrapper;
        // The listener itself is the timeout task. It fires after timeout ms unless onError or
        // onLoaded removes it first.
        AdSdkManager.getInstance().postDelayed(adLoadWrapperListener, timeout);
        return adLoadWrapperListener;
    }

    @Override
    public void onError(String adId, int code, String msg) {
        // Only the first error counts, so a repeated error callback is ignored.
        if (isError) {
            return;
        }
        // Cancelled first so the timeout cannot fire after the error and advance the waterfall a
        // second time.
        AdSdkManager.getInstance().removeCallbacks(this);
        isError = true;
        // 代码位已超时
        if (isTimeout) {
            return;
        }
        // Reached only for an error that arrives before the unit timeout. The cost is the time
        // elapsed since construction.
        adController.reportAdEvent(vendorUnit, AdEvent.ERROR, code, msg, (System.currentTimeMillis() - beginLoadAdTime));

        // 物理位已超时
        if (adController.physicalTimeout()) {
            return;
        }
        // Moves to the next unit. For example, if unit 0 errors at 500 ms with a 3000 ms unit
        // timeout, unit 1 starts now and unit 0's timeout never fires.
        adController.nextLoadActual();
    }

    @Override
    public void onLoaded(T ad) {
        // LOAD_ACTUAL is always reported. LOAD, adLoaded and delivery to the caller happen only if
        // neither the unit nor the position has timed out, so a late load is recorded but dropped.
        AdSdkManager.getInstance().removeCallbacks(this);
        List<ReportDatas.ReportData<Map<String, Object>>> reportDatas = new ArrayList<>();
        reportDatas.add(adController.createAdEvent(vendorUnit, AdEvent.LOAD_ACTUAL, 0, null, (System.currentTimeMillis() - beginLoadAdTime)));
        if (isTimeout) {
            AdReporter.getInstance().report(new ReportDatas(reportDatas));
            return;
        }
        // LOAD is added only for an in-time load and is sent in the same batch as LOAD_ACTUAL.
        reportDatas.add(adController.createAdEvent(vendorUnit, AdEvent.LOAD, 0, null, (System.currentTimeMillis() - beginLoadAdTime)));
        AdReporter.getInstance().report(new ReportDatas(reportDatas));

        // 物理位已超时
        if (adController.physicalTimeout()) {
            return;
        }
        // adLoaded cancels the position timeout before the caller receives the ad.
        adController.adLoaded(vendorUnit);
        if (responseWrapper != null) {
            listener.onLoaded(responseWrapper.wrap(ad));
        } else {
            listener.onLoaded(ad);
        }
    }


    @Override
    public void run() {
        AdSdkManager.getInstance().removeCallbacks(this);
        // TIME_OUT with -300 is reported before the flags are checked, so it is recorded even when
        // the run will not advance.
        adController.reportAdEvent(vendorUnit, AdEvent.TIME_OUT, -300, "代码位超时", (System.currentTimeMillis() - beginLoadAdTime));
        // After this is set, a late error for this unit is ignored, and a late load is recorded
        // only as LOAD_ACTUAL and never delivered.
        isTimeout = true;

        if (isError) {
            return;
        }

        // 物理位已超时
        if (adController.physicalTimeout()) {
            return;
        }
        adController.nextLoadActual();
    }
}
