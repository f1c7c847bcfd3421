/*
 * Coordinates the ad SDK. init stores settings and opens the frequency and event stores, and each
 * load method builds the controller for its ad type, while prepare holds work back until the
 * policy config exists. state moves from UNINIT to INITING when the first prepare starts a
 * background fetch. It becomes INITED when onConfig installs the config and vendor adapters on the
 * main thread, and returns to UNINIT on failure or re-init. Requests made during a fetch queue as
 * Waiters and are released together by onConfig.
 */
package com.qb.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qb.adsdk.adapter.GdtAdAdapter;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.adapter.TTAdAdapter;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.AdEvent;
import com.qb.adsdk.constant.AdVendor;
import com.qb.adsdk.constant.ApiPath;
import com.qb.adsdk.constant.SdkState;
import com.qb.adsdk.db.DbHelper;
import com.qb.adsdk.db.DbMgr;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.filter.SpDataStore;
import com.qb.adsdk.internal.AdBannerController;
import com.qb.adsdk.internal.AdController;
import com.qb.adsdk.internal.AdDrawVideoController;
import com.qb.adsdk.internal.AdFullVideoController;
import com.qb.adsdk.internal.AdInterstitialController;
import com.qb.adsdk.internal.AdNativeExpressController;
import com.qb.adsdk.internal.AdRewardVideoController;
import com.qb.adsdk.internal.AdSplashController;
import com.qb.adsdk.util.HttpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's public face: init with the app id and the ad backend's host, then one load per ad
 * type. The policy config is fetched once, on the first load; until it is there, loads wait for
 * it.
 */
public class AdSdkManager {

    /**
     * prepare before init
     */
    public static final int ERR_NOT_INIT = -10001;
    /**
     * the policy config could not be fetched
     */
    public static final int ERR_CONFIG = -10002;

    /**
     * File name of the event database that DbMgr opens on init.
     */
    private static final String DB_NAME = "qb_ad_event.db";
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    /**
     * Posts to the main thread, carrying both the config results and the delayed tasks scheduled
     * through postDelayed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdPolicyManager policyManager = new AdPolicyManager();
    /**
     * Maps a vendor name to its initialised adapter; onConfig fills it.
     */
    private final Map<String, IAdManager> adManagers = new HashMap<>();
    /**
     * Holds the prepare calls queued while the config fetch runs; onConfig empties it.
     */
    private final List<Waiter> waiters = new ArrayList<>();
    /**
     * Read and written without locking by prepare and by onConfig on the main thread, so prepare
     * has to run on the main thread to avoid racing it.
     */
    private int state = SdkState.UNINIT;
    private Context context;
    private String appId;
    private String host;
    private boolean debug;
    /**
     * Null until init, and the vendor unit filter and record methods all go through it.
     */
    private FilterMgr filterMgr;

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the app id, the ad backend's host (e.g. "http://localhost:8765") and the debug flag,
     * and opens the frequency store and the event store. The next load fetches this app's config.
     */
    public void init(Context context, String appId, String host, boolean debug) {
        // Resetting to UNINIT makes the next prepare fetch the config again, even after one was
        // loaded.
        state = SdkState.UNINIT;
        // Keeps the application context rather than the caller's activity, so the manager can
        // outlive activities.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.host = host;
        this.debug = debug;
        filterMgr = new FilterMgr(new SpDataStore(this.context));
        DbMgr.getInstance().init(new DbHelper(this.context, DB_NAME));
        // ImageLoader is process-wide, so a second init leaves the first configuration in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    /**
     * Runs runnable once the policy config is loaded. The first caller starts the fetch off the
     * main thread and later callers wait for it; the outcome reaches them on the main thread. A
     * failed fetch goes to each waiting error listener, and the next prepare tries again.
     */
    public void prepare(Context context, String adId, AdSdkErrorListener errorListener, Runnable runnable) {
        // Once the config is loaded, the runnable runs at once on the calling thread.
        if (state == SdkState.INITED) {
            runnable.run();
            return;
        }
        // context is set only by init, so this catches a load made before init and reports the
        // error synchronously.
        if (this.context == null) {
            errorListener.onError(adId, ERR_NOT_INIT, "SDK未初始化");
            return;
        }
        // Queued before the INITING check, so callers arriving during a fetch are released
        // together with the first one.
        waiters.add(new Waiter(adId, errorListener, runnable));
        if (state == SdkState.INITING) {
            return;
        }
        state = SdkState.INITING;
        final String url = host + ApiPath.API_GET_AD_CONFIG_PATH + "?appId=" + appId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdPolicyConfig config = null;
                String error = null;
                try {
                    JSONObject answer = new JSONObject(HttpUtils.request(url, null));
                    // Only code 0 counts as success. A missing code reads as -1, so that answer
                    // fails with its msg.
                    if (answer.optInt("code", -1) == 0) {
                        config = AdPolicyConfig.parse(answer.getJSONObject("data"));
                    } else {
                        error = answer.optString("msg");
                    }
                } catch (Exception e) {
                    // Network and parse failures alike end here, with the exception text as the
                    // reason.
                    error = e.toString();
                }
                final AdPolicyConfig loaded = config;
                // Built on every path but only used by onConfig when loaded is null.
                final String message = "广告配置获取失败: " + error;
                // Hands the outcome to the main thread, where waiters and state are otherwise
                // touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfig(loaded, message);
                    }
                });
            }
        }, "AdSdkConfig").start();
    }

    private void onConfig(AdPolicyConfig config, String message) {
        // Copies and clears the queue before notifying, so a listener or runnable that calls
        // prepare again lands in a fresh queue rather than in this pass.
        List<Waiter> ready = new ArrayList<>(waiters);
        waiters.clear();
        if (config == null) {
            // Reset before the error listeners run, so a listener that calls prepare starts a new
            // fetch.
            state = SdkState.UNINIT;
            for (Waiter waiter : ready) {
                waiter.errorListener.onError(waiter.adId, ERR_CONFIG, message);
            }
            return;
        }
        policyManager.setConfig(config);
        for (AdPolicyConfig.VendorConfig vendorConfig : config.getVendors()) {
            // Only TT and GDT get adapters, and getAdManager returns null for any other vendor. A
            // vendor listed twice keeps the later adapter.
            IAdManager adManager = AdVendor.TT.equals(vendorConfig.getVendor()) ? new TTAdAdapter()
                    : AdVendor.GDT.equals(vendorConfig.getVendor()) ? new GdtAdAdapter() : null;
            if (adManager != null) {
                adManager.init(context, vendorConfig, false, debug);
                adManagers.put(vendorConfig.getVendor(), adManager);
            }
        }
        // Set before the waiters run, so a runnable that calls prepare goes straight through.
        state = SdkState.INITED;
        for (Waiter waiter : ready) {
            waiter.runnable.run();
        }
    }

    public void loadSplashAd(Context context, String adId, AdLoadParam param, AdLoadListener<AdSplashResponse> listener) {
        load(new AdSplashController(), context, adId, param, listener);
    }

    public void loadBannerAd(Context context, String adId, AdLoadParam param, AdLoadListener<AdBannerResponse> listener) {
        load(new AdBannerController(), context, adId, param, listener);
    }

    public void loadNativeExpressAd(Context context, String adId, AdLoadParam param, AdLoadListener<List<AdNativeExpressResponse>> listener) {
        load(new AdNativeExpressController(), context, adId, param, listener);
    }

    public void loadInterstitialAd(Context context, String adId, AdLoadParam param, AdLoadListener<AdInterstitialResponse> listener) {
        load(new AdInterstitialController(), context, adId, param, listener);
    }

    public void loadRewardVideoAd(Context context, String adId, AdLoadParam param, AdLoadListener<AdRewarResponse> listener) {
        load(new AdRewardVideoController(), context, adId, param, listener);
    }

    public void loadFullVideoAd(Context context, String adId, AdLoadParam param, AdLoadListener<AdFullVideoResponse> listener) {
        load(new AdFullVideoController(), context, adId, param, listener);
    }

    public void loadDrawVideoAd(Context context, String adId, AdLoadParam param, AdLoadListener<List<AdDrawVideoResponse>> listener) {
        load(new AdDrawVideoController(), context, adId, param, listener);
    }

    /**
     * The listener and param are in place before load is called on the controller.
     */
    private <T> void load(AdController<T> controller, Context context, String adId, AdLoadParam param, AdLoadListener<T> listener) {
        controller.setAdListener(listener);
        controller.setAdParam(param);
        controller.load(context, adId);
    }

    public AdPolicyManager getPolicyManager() {
        return policyManager;
    }

    /**
     * The vendor's initialised adapter, or null when the config names no such vendor.
     */
    public IAdManager getAdManager(String vendor) {
        return adManagers.get(vendor);
    }

    public String getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }

    public boolean isAdEnabled() {
        // False before any config is loaded.
        return policyManager.getConfig() != null && policyManager.getConfig().isEnabled();
    }

    public boolean isUnitEnabled(String adId) {
        AdPolicyConfig.UnitConfig unit = policyManager.getUnitConfig(adId);
        // False for an id the config does not list.
        return unit != null && unit.isEnabled();
    }

    public List<AdPolicyConfig.VendorUnitConfig> filterVendorUnits(String physicalId, List<AdPolicyConfig.VendorUnitConfig> vendorUnits) {
        return filterMgr.modifyOrder(physicalId, vendorUnits);
    }

    public int checkVendorUnit(String physicalId, int index, List<AdPolicyConfig.VendorUnitConfig> vendorUnits) {
        return filterMgr.checkAllCondition(physicalId, index, vendorUnits);
    }

    public void recordVendorUnitLoad(String physicalId, int index, List<AdPolicyConfig.VendorUnitConfig> vendorUnits) {
        filterMgr.saveReqInterval(physicalId, index, vendorUnits);
    }

    public void recordVendorUnitShown(String physicalId, int index, List<AdPolicyConfig.VendorUnitConfig> vendorUnits) {
        filterMgr.saveImpressionTime(physicalId, index, vendorUnits);
    }

    /**
     * A unit that frequency capping refused: too soon after its last request, or shown enough
     * today.
     */
    public void reportVendorUnitSkipped(String reqId, String unitReqId, String adType, String physicalId,
                                        String vendor, String unitId, int code, long cost) {
        // Any code other than FilterMgr.ERR_INTERVAL is reported as an impression-cap skip.
        int type = code == FilterMgr.ERR_INTERVAL ? AdEvent.ERR_TIME_INTERVAL : AdEvent.ERR_IMPRESSION;
        // Guarded so that the log call is skipped entirely when debug logging is off.
        if (QBAdLog.isDebug()) {
            QBAdLog.d("skip {} {} {} ({})", physicalId, vendor, unitId, code);
        }
        AdReporter.getInstance().reportEvent(reqId, unitReqId, adType, physicalId, vendor, unitId, type, code, null, cost);
    }

    /**
     * Runs the runnable on the main thread after the delay. Passing the same Runnable to
     * removeCallbacks cancels it.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Holds one prepare call until the config fetch finishes: its runnable for success, and its
     * listener and position id for failure.
     */
    private static class Waiter {
        final String adId;
        final AdSdkErrorListener errorListener;
        final Runnable runnable;

        Waiter(String adId, AdSdkErrorListener errorListener, Runnable runnable) {
            this.adId = adId;
            this.errorListener = errorListener;
            this.runnable = runnable;
        }
    }

    /**
     * Receives ERR_NOT_INIT on the calling thread, or ERR_CONFIG on the main thread when a fetch
     * fails.
     */
    public interface AdSdkErrorListener {
        void onError(String adId, int code, String msg);
    }

    /**
     * A loaded banner, as a vendor adapter hands it back.
     */
    public interface BannerAdWrapper {
        void destroy();

        void setRefreshInterval(int interval);
    }

    /**
     * One ad of a native express batch; events name it by its id.
     */
    public interface NativeExpressAdWrapper {
        String getId();

        void destroy();

        void render(ViewGroup container);
    }

    /**
     * One ad of a draw video batch; events name it by its id.
     */
    public interface DrawVideoAdWrapper {
        String getId();

        void destroy();

        void render(ViewGroup container);

        void startVideo();

        void pauseVideo();

        void resumeVideo();

        void stopVideo();
    }
}
