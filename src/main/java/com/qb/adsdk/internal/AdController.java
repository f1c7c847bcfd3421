/*
 * Runs a waterfall load for one physical ad position. load prepares the SDK, and _load resolves
 * and filters the position's vendor units. loadActual then tries the units one at a time by index,
 * each through a vendor adapter whose listener the subclass builds in createAdLoadWrapperListener.
 * Those listeners call back through IAdController: nextLoadActual advances after an error or unit
 * timeout, adLoaded ends the run, and physicalTimeout tells them whether the whole position has
 * already timed out. The run's state (index, reqId, the timeout runnable) lives on the instance,
 * so a second load replaces it, and reqId ties together every report of one run.
 */
package com.qb.adsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdLoadException;
import com.qb.adsdk.AdLoadParam;
import com.qb.adsdk.AdPolicyManager;
import com.qb.adsdk.AdReporter;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.constant.AdEvent;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapterFactory;
import com.qb.adsdk.internal.adapter.AdLoadAdapter;
import com.qb.adsdk.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AdController<T> implements IAdController {

    /**
     * Added to the position timeout when its runnable is scheduled. At 0 the delay is just the
     * configured timeout.
     */
    private static final long LOAD_TIMEOUT_BUFFER = 0L;

    private String physicalId;
    /**
     * The unfiltered unit list. Check and record calls receive this list together with getSort() -
     * 1, not the filtered index.
     */
    private List<AdPolicyConfig.VendorUnitConfig> vendorUnits;
    /**
     * Units left after filtering. loadActual walks this list, so index and maxIndex refer to it.
     */
    private List<AdPolicyConfig.VendorUnitConfig> newVendorUnits;
    private AdLoadParam adParam;
    private AdLoadListener<T> adListener;

    private Context context;
    private int index;
    private int maxIndex;
    /**
     * Set only by the timeout runnable. Once it is true, loadActual returns at once and wrapper
     * listeners stop advancing.
     */
    private boolean physicalTimeout;
    private String reqId;
    private Runnable adLoadTimeoutRunnable;
    private AdPolicyManager mPolicyManager = AdSdkManager.getInstance().getPolicyManager();

    private final void _load() {
        // A fresh id is made and the start is reported before any validation, so a run that fails
        // validation still has both a start and an error event.
        reqId = EncryptUtils.nextId();
        AdReporter.getInstance().reportLoadStart(reqId, adType(), physicalId);
        try {
            vendorUnits = new ArrayList<>(getVendorUnitIds(
                    adType(), physicalId));
            newVendorUnits = AdSdkManager.getInstance().filterVendorUnits(physicalId, vendorUnits);
        } catch (AdLoadException e) {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("Error {} ({}): {}", physicalId, e.getCode(), e.getMessage());
            }
            AdReporter.getInstance().reportLoadError(reqId, adType(), physicalId, e.getCode(), e.getMessage());
            adListener.onError(physicalId, e.getCode(), e.getMessage());
            return;
        }
        // If the filtered list is empty, maxIndex is 0, so the first loadActual immediately
        // reports -99. A timeout of an earlier load on this instance does not carry over.
        index = 0;
        maxIndex = newVendorUnits.size();
        physicalTimeout = false;

        // This is the position-wide limit, separate from the per-unit timeout read in loadActual.
        // The runnable below fails the whole run when it fires, even while a unit is still
        // loading.
        final long loadTimeout = mPolicyManager.getLoadTimeout(physicalId);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("_load ad start {} maxIndex: {} timeout: {}", physicalId, maxIndex, loadTimeout);
        }
        adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("_load ad timeout {} maxIndex: {} timeout: {}", physicalId, maxIndex, loadTimeout);
                }
                // The flag is set before reporting so that any listener callback afterwards sees
                // it and stops. The caller gets -200.
                physicalTimeout = true;
                AdReporter.getInstance().reportLoadTimeout(reqId, adType(), physicalId);
                adListener.onError(physicalId, -200, "物理位超时");
            }
        };
        // Scheduled before the first unit is tried. It is removed when the units run out or when a
        // unit loads (adLoaded).
        AdSdkManager.getInstance().postDelayed(adLoadTimeoutRunnable, loadTimeout + LOAD_TIMEOUT_BUFFER);
        loadActual();
    }

    public abstract AdLoadListener<T> createAdLoadWrapperListener(AdLoadListener<T> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController);

    public abstract String adType();

    /**
     * Validates in a fixed order: the config must exist (-10011), its type must equal adType
     * (-10012), the position must be enabled (-10014), and it must have a unit list (-10013). For
     * example, a request of the wrong type fails with -10012 before enablement is checked. Each
     * unit then gets the ad type and its own request id, written onto the config objects
     * themselves.
     */
    private List<AdPolicyConfig.VendorUnitConfig> getVendorUnitIds(String adType, String adId) throws AdLoadException {
        AdPolicyConfig.UnitConfig unitConfig = mPolicyManager.getUnitConfig(adId);
        if (unitConfig == null) {
            throw new AdLoadException(-10011, "广告位不存在");
        }
        if (!adType.equals(unitConfig.getType())) {
            throw new AdLoadException(-10012, "广告类型不匹配");
        }
        if (!AdSdkManager.getInstance().isUnitEnabled(adId)) {
            throw new AdLoadException(-10014, String.format("%s对应的广告不可用", adId));
        }
        List<AdPolicyConfig.VendorUnitConfig> reqInfoList = mPolicyManager.getVendorUnits(adId);
        if (reqInfoList == null) {
            throw new AdLoadException(-10013, "暂无广告");
        }
        for (AdPolicyConfig.VendorUnitConfig reqInfo : reqInfoList) {
            String requestId = EncryptUtils.nextId();
            reqInfo.setAdType(adType);
            reqInfo.setReqId(requestId);
        }
        return reqInfoList;
    }

    private final void loadActual() {
        // Guards every path into this method, including the skip and missing-adapter recursion, so
        // no unit is requested after the position timed out.
        if (physicalTimeout) {
            return;
        }
        // Reached when every unit failed, timed out or was skipped, or when the filtered list was
        // empty. For example, with two units, after the second fails index becomes 2, which equals
        // maxIndex. The position timeout is removed so it cannot also fire after the -99 error.
        if (index >= maxIndex) {
            AdSdkManager.getInstance().removeCallbacks(adLoadTimeoutRunnable);
            AdReporter.getInstance().reportLoadError(reqId, adType(), physicalId, -99, "没有广告");
            adListener.onError(physicalId, -99, "没有广告");
            return;
        }
        final AdPolicyConfig.VendorUnitConfig reqInfo = newVendorUnits.get(index);
        // The per-unit timeout is the same for each unit of a position. It goes both to the
        // adapter and to the wrapper listener built below.
        long timeout = mPolicyManager.getUnitLoadTimeout(physicalId);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("loadActual {}-{} index({}) {} {}", adType(), physicalId, index, timeout, reqInfo.toString());
        }
        AdReporter.getInstance().reportEvent(reqId, reqInfo.getReqId(), adType(), physicalId,
                reqInfo.getVendor(), reqInfo.getUnitId(), AdEvent.REQ_AD, 0, null, 0);
        // The unit's zero-based slot in the unfiltered list is used, so sort 1 becomes 0. A
        // nonzero code reports the skip and moves on without loading.
        int code = AdSdkManager.getInstance().checkVendorUnit(physicalId, reqInfo.getSort() - 1, vendorUnits);
        if (code != 0) {
            AdSdkManager.getInstance().reportVendorUnitSkipped(reqId, reqInfo.getReqId(), adType(), physicalId,
                    reqInfo.getVendor(), reqInfo.getUnitId(), code, 0);
            nextLoadActual();
            return;
        }
        // A null adapter means none exists for this vendor and type. The unit is passed over with
        // no event beyond REQ_AD.
        AdLoadAdapter adapter = AdAdapterFactory.create(reqInfo.getVendor(), adType());
        if (adapter != null) {
            // The load is recorded before the adapter starts, so the count includes loads that
            // later fail.
            AdSdkManager.getInstance().recordVendorUnitLoad(physicalId, reqInfo.getSort() - 1, vendorUnits);
            adapter.setContext(context);
            adapter.setAdParam(adParam);
            adapter.setVendorUnit(reqInfo);
            adapter.setUnitTimeout(timeout);
            // Every setter runs before load(). The listener is built with this controller, through
            // which the unit's result reaches adListener.
            adapter.setLoadListener(createAdLoadWrapperListener(adListener, reqInfo, timeout, this));
            adapter.load();
        } else {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("loadActual Not Found this Adapter {} {}", physicalId, reqInfo.getVendor());
            }
            nextLoadActual();
        }
    }

    @Override
    public void adClick(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        AdReporter.getInstance().reportInteraction(reqId, vendorUnit.getReqId(), adType(), physicalId,
                vendorUnit.getVendor(), vendorUnit.getUnitId(), AdEvent.CLICK, 0, null, 0);
    }

    @Override
    public void adLoaded(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        // A loaded unit ends the run. Cancelling the position timeout here keeps a timeout from
        // being reported after success.
        AdSdkManager.getInstance().removeCallbacks(adLoadTimeoutRunnable);
        AdReporter.getInstance().reportLoaded(reqId, adType(), physicalId);
    }

    @Override
    public void adShown(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        // The shown count uses the same sort - 1 slot in the unfiltered list as load counting.
        AdSdkManager.getInstance().recordVendorUnitShown(physicalId, vendorUnit.getSort() - 1, vendorUnits);
        AdReporter.getInstance().reportInteraction(reqId, vendorUnit.getReqId(), adType(), physicalId,
                vendorUnit.getVendor(), vendorUnit.getUnitId(), AdEvent.SHOW, 0, null, 0);
    }

    @Override
    public void adVideoComplete(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        reportAdEvent(vendorUnit, AdEvent.COMPLETE, 0, null, 0);
    }

    @Override
    public void nextLoadActual() {
        // Called by listeners after a unit error or timeout, and by loadActual for skipped units.
        // It recurses until a unit is handed to an adapter or the list ends.
        index++;
        loadActual();
    }

    @Override
    public boolean physicalTimeout() {
        return physicalTimeout;
    }

    /**
     * adListener must be set before this call, because every outcome, success or error, is
     * delivered through it.
     */
    public void load(final Context context, final String physicalId) {
        this.context = context;
        this.physicalId = physicalId;
        final AdSdkManager.AdSdkErrorListener listener = new AdSdkManager.AdSdkErrorListener() {
            @Override
            public void onError(String adId, int code, String msg) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("Error {} ({}): {}", physicalId, code, msg);
                }
                adListener.onError(physicalId, code, msg);
            }
        };
        // _load runs only from the prepare callback, and only while ads are enabled globally.
        // Otherwise -9999 goes through the same error listener that prepare uses for its own
        // failures.
        AdSdkManager.getInstance().prepare(context, physicalId, listener, new Runnable() {
            @Override
            public void run() {
                if (AdSdkManager.getInstance().isAdEnabled()) {
                    _load();
                } else {
                    listener.onError(physicalId, -9999, "广告暂未开启");
                }
            }
        });
    }

    /**
     * ERROR and TIME_OUT, the types used for vendor errors and per-unit timeouts, are logged as
     * errors. Every type is reported.
     */
    @Override
    public void reportAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int type, int code, String message, long costTime) {
        if (QBAdLog.isDebug()) {
            if (type == AdEvent.ERROR || type == AdEvent.TIME_OUT) {
                QBAdLog.e("loadActual onError this Adapter {} {} {} {} [{} {}]", physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(), type, code, message);
            } else {
                QBAdLog.d("loadActual reportAdEvent {} {} {} {} [{} {}]", physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(), type, code, message);
            }
        }
        AdReporter.getInstance().reportEvent(reqId, vendorUnit.getReqId(), adType(), physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(), type, code, message, costTime);
    }

    /**
     * Logs the same way as reportAdEvent but returns the event unsent, so a caller can batch
     * several events into one report.
     */
    @Override
    public ReportDatas.ReportData<Map<String, Object>> createAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int type, int code, String message, long costTime) {
        if (QBAdLog.isDebug()) {
            if (type == AdEvent.ERROR || type == AdEvent.TIME_OUT) {
                QBAdLog.e("loadActual onError this Adapter {} {} {} {} [{} {}]", physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(), type, code, message);
            } else {
                QBAdLog.d("loadActual createAdEvent {} {} {} {} [{} {}]", physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(), type, code, message);
            }
        }
        return AdReporter.getInstance().createEvent(reqId, vendorUnit.getReqId(), adType(), physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(), type, code, message, costTime);
    }

    public void setAdListener(@NonNull AdLoadListener<T> adListener) {
        this.adListener = adListener;
    }

    public void setAdParam(AdLoadParam adParam) {
        this.adParam = adParam;
    }
}
