/*
 * Bridges one ad SDK to the IAdManager contract for seven formats: banner, draw video, full-screen
 * video, interstitial, native express, reward video and splash. init must run first, because it
 * configures the SDK and creates mHandler, which the multi-ad loaders need. Each load method
 * builds a request slot from the unit config and the caller's size, starts the request through
 * s.a().b(context), and turns the SDK callbacks into calls on the caller's listener. Every loader
 * reads a one-element timeoutFlag array that the caller owns and can set at any time. Once it is
 * true, a late load is dropped silently and a late error is reported with a fixed per-format
 * timeout code. Draw-video and native-express loads can arrive in several batches, so they share a
 * collection window measured from the first batch.
 */
package com.qb.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.g0;
import com.bytedance.sdk.openadsdk.m;
import com.bytedance.sdk.openadsdk.n0;
import com.bytedance.sdk.openadsdk.o;
import com.bytedance.sdk.openadsdk.o0;
import com.bytedance.sdk.openadsdk.q0;
import com.bytedance.sdk.openadsdk.r;
import com.bytedance.sdk.openadsdk.s;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.EncryptUtils;
import com.qb.adsdk.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.common.ads.log.AdLogger;

/**
 * 广告适配器（穿山甲）
 */
public class TTAdAdapter implements IAdManager {
    /**
     * Assigned only in init and used only to post or cancel the batch fallback Runnables. The
     * no-argument Handler constructor binds to the Looper of the thread that called init, so those
     * Runnables run on that thread.
     */
    private Handler mHandler;

    /**
     * Width of the batch window for multi-ad loads, in milliseconds. Batches that arrive before
     * firstLoadedTime + 200 are kept. After that, later batches are ignored and the fallback
     * Runnable delivers whatever has been collected.
     */
    private static final long LOAD_DELAY_MILLIS = 200L;
    /**
     * Copied from init's debug argument. It only decides whether the callbacks write their
     * timeoutFlag state to AdLogger; it never changes what the listener receives.
     */
    private boolean mIsDebug;

    /**
     * Configures the SDK once with the vendor config and keeps the debug switch. Until this runs,
     * mHandler is null, so the draw-video and native-express loaders depend on it having been
     * called.
     */
    @Override
    public void init(Context context, AdPolicyConfig.VendorConfig config, boolean multiProcess, boolean debug) {
        mIsDebug = debug;
        String appName = config.getAppName();
        // The app name falls back in order: the config value, then DeviceUtils.getAppName, then a
        // fixed placeholder. The builder therefore always receives a non-empty name.
        if (TextUtils.isEmpty(appName)) {
            appName = DeviceUtils.getAppName(context);
            if (TextUtils.isEmpty(appName)) {
                appName = "APP测试媒体";
            }
        }
        // Only the union app id, the resolved app name, debug and multiProcess come from the
        // arguments; every other builder value is a constant that the same call sends each time.
        s.b(context, new m.b_2()
                .a(config.getUnionAppId())//穿山甲appId
                .g(true)
                .b(appName)//App名称
                .a(-1)
                .a(true)
                .b(true)
                .d(debug)
                .a(new int[]{4, 3})
                .f(multiProcess)
                .a()
        );
        // Created after the SDK call, so a load method called before init would find mHandler
        // still null.
        mHandler = new Handler();
    }

    /**
     * Loads a single banner and hands the listener a wrapper for it before rendering starts. The
     * rendered view is placed into the container only later, from onRenderSuccess, and only if the
     * deadline has not passed and the activity is still usable.
     */
    @Override
    public void loadBannerAd(final Activity context, AdPolicyConfig.VendorUnitConfig unitConfig, final ViewGroup container,
                             float width, float height, final boolean[] timeoutFlag, final BannerAdListener listener) {
        // The caller's width and height (dp per the existing comment) are the only variable sizes.
        // The int setter that the draw-video slot uses for its requested count gets 1 here, and
        // 640x320 is fixed.
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                .a(1)
                .a(width, height)//单位dp
                .a(640, 320)
                .a();
        s.a().b(context).b(adSlot, new r.g_2() {
            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT bannerAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                // A failure after the deadline is rewritten to -100077 with a banner timeout
                // message. The listener then sees one uniform timeout code whatever the SDK
                // reported.
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    code = -100077;
                    message = "【banner】广告超时";
                }
                listener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<n0> ads) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT bannerAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                // A late load is dropped without calling the listener. This differs from onError,
                // which always reaches the listener.
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    return;
                }
                // A null or empty list is reported as -30002, the same no-ad code used by the
                // interstitial and multi-ad loaders.
                if (ads == null || ads.isEmpty()) {
                    listener.onError(-30002, "暂无广告");
                    return;
                }
                // Only the first ad is used; any further ads in the list are never rendered,
                // wrapped or destroyed here.
                n0 ad = ads.get(0);
                // The wrapper reaches the listener before the activity check. The caller can
                // therefore hold and destroy the ad even when rendering is skipped below.
                listener.onAdLoad(new AdSdkManager.BannerAdWrapper() {

                    @Override
                    public void destroy() {
                        // The container is cleared only while the activity is usable, but
                        // ad.destroy() runs in both cases.
                        if (ActivityUtils.isAvailable(context)) {
                            container.removeAllViews();
                        }
                        ad.destroy();
                    }

                    @Override
                    public void setRefreshInterval(int seconds) {
                        // Converts seconds to milliseconds with int arithmetic, for example 30
                        // becomes 30000. Values above 2147483 seconds wrap around.
                        ad.a(seconds * 1000);
                    }
                });
                // If the activity is gone, the method stops after onAdLoad. Nothing is rendered,
                // and no dislike or interaction callbacks are registered.
                if (!ActivityUtils.isAvailable(context)) {//页面可能被关闭了
                    return;
                }
                // Passes the same 30000 value that setRefreshInterval(30) would pass.
                ad.a(30 * 1000);
                ad.render();//调用render开始渲染广告
                // Only a dislike selection has an effect: it clears the container and reports
                // onAdClose. Cancel and refuse are ignored.
                ad.a(context, new o.a_2() {//注册dislike监听，删除广告view
                    @Override
                    public void onSelected(int index, String value) {
                        container.removeAllViews();
                        listener.onAdClose();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
                ad.a(new n0.b_2() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        // Forwards the ad object itself, so the listener can inspect the clicked
                        // ad.
                        listener.onAdClick(ad);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // The SDK delivers (msg, code), but the listener takes (code, msg), so the
                        // arguments are swapped here. The timeoutFlag is not checked on this path.
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT bannerAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                        }
                        // Rendering is asynchronous and can finish after the deadline even when
                        // the load itself was on time, so the flag is checked again here.
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        // Clearing the container first leaves it holding exactly one banner view,
                        // even after a repeated render success.
                        if (ActivityUtils.isAvailable(context)) {//页面可能被关闭了
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests count draw-video ads and gives each one an id that is carried on every listener
     * call about it. The list is delivered either when it reaches count or when the fallback
     * Runnable fires LOAD_DELAY_MILLIS after the first partial batch.
     */
    @Override
    public void loadDrawVideoAd(Activity activity, AdPolicyConfig.VendorUnitConfig unitConfig, final int count, final boolean[] timeoutFlag, final DrawVideoAdListener listener) {
        //保存系统UI状态和窗口flags，加载后恢复
        View decorView = activity.getWindow().getDecorView();
        // The system UI visibility and window flags are captured before the request. The same
        // values are restored right after the request call returns, at the end of this method.
        final int systemUiVisibility = decorView.getSystemUiVisibility();
        final int flags = activity.getWindow().getAttributes().flags;

        // Shared by all batch callbacks and the fallback Runnable. The same list instance is
        // passed to listener.onAdLoad.
        final List<AdSdkManager.DrawVideoAdWrapper> ads = new ArrayList<>(count);
        // A one-element array lets the anonymous callbacks update it. A value of 0 means no batch
        // has arrived yet.
        final long[] firstLoadedTime = new long[]{0};//第一条广告的加载时间，作为起始时间
        // Posted only when the first batch is short of count. The size check stops it from
        // delivering the list a second time if count was reached but the Runnable was not removed
        // in time.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                //延迟结束时仍未凑满count条，返回已加载的广告
                if (ads.size() < count) {
                    listener.onAdLoad(ads);
                }
            }
        };
        // The express view is sized from UIUtils in dp, while the fixed 1080x1920 goes through the
        // other size setter.
        float expressViewWidth = UIUtils.getScreenWidthDp(activity);
        float expressViewHeight = UIUtils.getHeight(activity);
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                .a(1080, 1920)
                .a(expressViewWidth, expressViewHeight)
                .a(count) //请求广告数量
                .a();
        // Uses the d(...) request variant. The other multi-ad loader, native express, uses a(...).
        s.a().b(activity).d(adSlot, new r.g_2() {
            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT drawVideoAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                // A late failure becomes -10001000 with a drawVideo timeout message. The same code
                // is reused for renders that finish late.
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    code = -10001000;
                    message = "【drawVideo】广告超时";
                }
                // The id is null because this failure belongs to the whole request, not to one
                // wrapped ad.
                listener.onError(null, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<n0> tmpAds) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT drawVideoAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    return;
                }
                if (tmpAds == null || tmpAds.isEmpty()) {
                    listener.onError(null, -30002, "暂无广告");
                    return;
                }
                // The first batch starts the window. Example with count=3: a batch of 1 at t=5000
                // schedules the Runnable for about t=5200. A batch of 2 at t=5100 brings the list
                // to 3, so it is delivered and the Runnable is cancelled. A batch arriving at
                // t=5250 returns here without being used.
                if (0 == firstLoadedTime[0]) {
                    firstLoadedTime[0] = System.currentTimeMillis();
                    if (tmpAds.size() < count) {//还有剩余的广告
                        mHandler.postDelayed(timeoutRunnable, LOAD_DELAY_MILLIS);
                    }
                } else if (System.currentTimeMillis() >= firstLoadedTime[0] + LOAD_DELAY_MILLIS) {//超过200ms停止处理丢弃后面的广告
                    return;
                }
                for (final n0 ad : tmpAds) {
                    // Every callback and the wrapper for this ad use this id, so the listener can
                    // match events to entries in the delivered list.
                    final String id = EncryptUtils.nextId();
                    ad.a(new n0.c_2() {
                        // Holds the time of the last resume for this ad only. It starts at 0, so
                        // the first start is always more than 200ms after it and is reported.
                        private long videoAdContinuePlayTime = 0;

                        @Override
                        public void onVideoAdStartPlay() {
                            //忽略继续播放后200ms内触发的开始回调
                            long time = System.currentTimeMillis() - videoAdContinuePlayTime;
                            // Example: a resume at t=10000 followed by a start at t=10150 gives
                            // 150, so the start is suppressed. A start at t=10300 gives 300 and is
                            // reported.
                            if (time > 200) {
                                listener.onVideoStart(id);
                            }
                        }

                        @Override
                        public void onVideoAdPaused() {
                            listener.onVideoPause(id);
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            listener.onVideoResume(id);
                            // Recorded after the resume is forwarded, so the next start callback
                            // within 200ms of it is skipped.
                            videoAdContinuePlayTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onVideoAdComplete() {
                            listener.onVideoComplete(id, ad);
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            listener.onError(id, errorCode, "视频错误：" + extraCode);
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onClickRetry() {

                        }

                    });//设置视频播放监听
                    ad.a(true);
                    ad.a(new n0.b_2() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            listener.onAdClick(id);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            listener.onAdShow(id);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            listener.onError(id, code, msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (mIsDebug) {
                                AdLogger.log("AD_SDK", "TT drawVideoAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                            }
                            // A render that finishes late is reported as an error for this ad's id
                            // instead of being dropped silently.
                            if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                                listener.onError(id, -10001000, "【drawVideo】广告超时");
                            }
                        }
                    });
                    // The four playback-control methods are empty. Only getId, render and destroy
                    // act on the ad.
                    ads.add(new AdSdkManager.DrawVideoAdWrapper() {
                        @Override
                        public String getId() {
                            return id;
                        }

                        @Override
                        public void pauseVideo() {

                        }

                        @Override
                        public void resumeVideo() {

                        }

                        @Override
                        public void startVideo() {

                        }

                        @Override
                        public void stopVideo() {

                        }

                        @Override
                        public void render(ViewGroup adContainer) {
                            // render() is called before the view is taken from ad.d(). The
                            // native-express wrapper attaches the view first and renders
                            // afterwards.
                            ad.render();
                            View expressAdView = ad.d();
                            // An Android View can have only one parent, and addView on a view that
                            // already has one throws IllegalStateException. The view is therefore
                            // detached from any earlier container first.
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                            }
                            adContainer.removeAllViews();
                            adContainer.addView(expressAdView);
                        }

                        @Override
                        public void destroy() {
                            ad.destroy();
                        }

                    });
                    //所有广告均返回了
                    if (count == ads.size()) {
                        listener.onAdLoad(ads);
                        mHandler.removeCallbacks(timeoutRunnable);
                    }
                }
            }
        });
        // Restores the state captured before the request. setFlags with mask -1 replaces every
        // flag bit with the saved value, and it is called only when the flags differ.
        decorView.setSystemUiVisibility(systemUiVisibility);
        if (activity.getWindow().getAttributes().flags != flags) {
            activity.getWindow().setFlags(flags, -1);
        }
    }

    /**
     * Loads one full-screen video. showWhenCached chooses whether it is shown at once on load or
     * when the SDK reports the video cached. The ad is kept in a field of the callback object so
     * the cached callback can reach it.
     */
    @Override
    public void loadFullVideoAd(Activity context, AdPolicyConfig.VendorUnitConfig unitConfig,
                                final boolean showWhenCached, final boolean[] timeoutFlag, final FullVideoAdListener listener) {
        // Uses the same fixed slot as the reward video: 1080x1920 plus the constant .h and .e
        // values.
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                .a(1080, 1920)/*生成广告的宽高*/
                .h("")
                .e(1)
                .a();
        s.a().b(context)
                .a(adSlot, new r.d_2() {
                    /**
                     * 当前加载的全屏视频广告
                     */
                    private g0 fullVideoAd;

                    @Override
                    public void onError(int code, String message) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT fullVideo onError timeoutFlag = " + timeoutFlag[0]);
                        }
                        // A late failure becomes -100166 with a fullVideo timeout message.
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            code = -100166;
                            message = "【fullVideo】广告超时";
                        }
                        listener.onError(code, message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(g0 ad) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT fullVideo  onAdLoad timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        // onAdLoad is reported before the activity check. A closed activity
                        // therefore still gets a load notification, but the ad is neither stored
                        // nor given listeners.
                        listener.onAdLoad();
                        if (!ActivityUtils.isAvailable(context)) {//页面可能被关闭了
                            return;
                        }
                        // Written only on this path. onFullScreenVideoCached reads it from the
                        // same callback instance.
                        fullVideoAd = ad;

                        ad.a(new g0.a_2() {
                            @Override
                            public void onAdShow() {
                                listener.onAdShow();
                            }

                            //视频播放完成回调
                            @Override
                            public void onVideoComplete() {
                                // Passes the ad object along with completion so the listener can
                                // reach it.
                                listener.onVideoComplete(ad);
                            }

                            @Override
                            public void onAdClose() {
                                //视频广告关闭回调
                                listener.onAdClose();
                            }

                            //视频广告点击回调
                            @Override
                            public void onAdVideoBarClick() {
                                listener.onAdClick();
                            }

                            @Override
                            public void onSkippedVideo() {
                                //跳过视频
                                listener.onSkip();
                            }
                        });
                        // Without showWhenCached, ad.a(context) runs right at load time rather
                        // than waiting for the cached callback.
                        if (!showWhenCached) {
                            ad.a(context);
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT fullVideo onVideoCached timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        listener.onVideoCached();
                        if (showWhenCached && ActivityUtils.isAvailable(context)) {
                            fullVideoAd.a(context);
                        }
                    }

                });

    }

    /**
     * Loads one interstitial with the caller's width in dp and height 0. The rendered ad goes to
     * ad.a(context) as soon as rendering succeeds; there is no wrapper the caller can hold.
     */
    @Override
    public void loadInterstitialAd(final Activity context, AdPolicyConfig.VendorUnitConfig unitConfig, float width,
                                   final boolean[] timeoutFlag, final InterstitialAdListener listener) {
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                .a(1)
                .a(width, 0)//单位dp
                .a(640, 320)
                .a();
        // Uses the c(...) request variant with a single-ad slot and the same fixed 640x320 as the
        // banner.
        s.a().b(context).c(adSlot, new r.g_2() {
            @Override
            public void onNativeExpressAdLoad(List<n0> ads) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT interAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    return;
                }
                if (ads == null || ads.isEmpty()) {
                    listener.onError(-30002, "暂无广告");
                    return;
                }
                // onAdLoad fires before the activity check. If the activity is gone, the ad is
                // destroyed at once and never rendered.
                listener.onAdLoad();
                n0 ad = ads.get(0);
                if (!ActivityUtils.isAvailable(context)) {//页面可能被关闭了
                    ad.destroy();
                    return;
                }
                // Only rendering starts here. Handing the ad to the activity waits for
                // onRenderSuccess.
                ad.render();//调用render开始渲染广告
                ad.a(new n0.a_2() {
                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClick(ad);
                    }

                    @Override
                    public void onAdDismiss() {
                        // 广告关闭的回调
                        ad.destroy();
                        listener.onAdClose();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Same argument swap as the banner: the SDK gives (msg, code) and the
                        // listener takes (code, msg).
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT interAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                        }
                        // A render that finishes late returns without handing the ad on and
                        // without calling the listener.
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        // The activity is checked again because rendering is asynchronous. An
                        // activity closed in the meantime gets the ad destroyed instead.
                        if (ActivityUtils.isAvailable(context)) {
                            ad.a(context);
                        } else {//页面可能被关闭了
                            ad.destroy();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT interAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    // A late failure becomes -100088 with an interstitial timeout message.
                    code = -100088;
                    message = "【inter（插屏）】广告超时";
                }
                listener.onError(code, message);
            }
        });
    }

    /**
     * Collects up to count native express ads using the same batch window and fallback Runnable as
     * the draw-video loader. It leaves the window state alone, and it renders each ad only when
     * the caller invokes the wrapper's render.
     */
    @Override
    public void loadNativeExpressAd(final Activity context, AdPolicyConfig.VendorUnitConfig unitConfig, float width, final int count,
                                    final boolean[] timeoutFlag, final NativeExpressAdListener listener) {
        final List<AdSdkManager.NativeExpressAdWrapper> ads = new ArrayList<>(count);
        final long[] firstLoadedTime = new long[]{0};//第一条广告的加载时间，作为起始时间
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                //延迟结束时仍未凑满count条，返回已加载的广告
                if (ads.size() < count) {
                    listener.onAdLoad(ads);
                }
            }
        };
        // The requested count goes into the slot, and the height of 0 is passed with the caller's
        // width in dp.
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                //一次请求广告数量
                .a(count)
                .a(width, 0)//单位dp
                .a(640, 320)
                .a();
        s.a().b(context)
                .a(adSlot, new r.g_2() {
                    @Override
                    public void onError(int code, String message) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT nativeAd onError timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            // A late failure becomes -100099. The same code is used below for
                            // renders that finish late.
                            code = -100099;
                            message = "【native】广告超时";
                        }
                        listener.onError(null, code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<n0> tmpAds) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT nativeAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        if (tmpAds == null || tmpAds.isEmpty()) {
                            listener.onError(null, -30002, "暂无广告");
                            return;
                        }
                        // Same window rule as draw video. The first batch timestamps and, if short
                        // of count, schedules the fallback. Later batches are used only while the
                        // current time is below firstLoadedTime + 200.
                        if (0 == firstLoadedTime[0]) {
                            firstLoadedTime[0] = System.currentTimeMillis();
                            if (tmpAds.size() < count) {//还有剩余的广告
                                mHandler.postDelayed(timeoutRunnable, LOAD_DELAY_MILLIS);
                            }
                        } else if (System.currentTimeMillis() >= firstLoadedTime[0] + LOAD_DELAY_MILLIS) {//超过200ms停止处理丢弃后面的广告
                            return;
                        }
                        for (final n0 ad : tmpAds) {
                            final String id = EncryptUtils.nextId();
                            // On a dislike selection the ad's view is removed from whatever parent
                            // holds it, and onAdClose is reported with the ad's id. Cancel and
                            // refuse are ignored.
                            ad.a(context, new o.a_2() {
                                @Override
                                public void onSelected(int index, String value) {
                                    View expressAdView = ad.d();
                                    if (expressAdView.getParent() != null) {
                                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                                    }
                                    listener.onAdClose(id);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRefuse() {

                                }
                            });
                            ad.a(new n0.b_2() {
                                @Override
                                public void onAdShow(View view, int type) {
                                    listener.onAdShow(id);
                                }

                                @Override
                                public void onAdClicked(View view, int type) {
                                    // Passes both the id and the ad object, unlike the draw-video
                                    // click, which passes only the id.
                                    listener.onAdClick(id, ad);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    listener.onError(id, code, msg);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    if (mIsDebug) {
                                        AdLogger.log("AD_SDK", "TT nativeAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                                    }
                                    if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                                        // A render that finishes late is reported with the same
                                        // -100099 code used for late load failures.
                                        listener.onError(id, -100099, "【native】广告超时");
                                    }
                                }
                            });
                            ads.add(new AdSdkManager.NativeExpressAdWrapper() {
                                @Override
                                public String getId() {
                                    return id;
                                }

                                @Override
                                public void render(ViewGroup adContainer) {
                                    View expressAdView = ad.d();
                                    if (expressAdView.getParent() != null) {
                                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                                    }
                                    adContainer.removeAllViews();
                                    adContainer.addView(expressAdView);
                                    ad.render();//调用render开始渲染广告
                                }

                                @Override
                                public void destroy() {
                                    ad.destroy();
                                }

                            });
                            //所有广告均返回了
                            if (count == ads.size()) {
                                mHandler.removeCallbacks(timeoutRunnable);
                                listener.onAdLoad(ads);
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors loadFullVideoAd, with reward verification added. The load, cache and showWhenCached
     * rules are the same, and the ad is kept in rewardVideoAd for the cached callback.
     */
    @Override
    public void loadRewardVideoAd(final Activity context, AdPolicyConfig.VendorUnitConfig unitConfig,
                                  final boolean showWhenCached, final boolean[] timeoutFlag, final RewardVideoAdListener listener) {
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                .a(1080, 1920)/*生成广告的宽高*/
                .h("")
                .e(1)
                .a();
        s.a().b(context)
                .a(adSlot, new r.h_2() {
                    /**
                     * 当前正在展示的激励视频广告
                     */
                    private o0 rewardVideoAd;

                    @Override
                    public void onError(int code, String message) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT rewardAd onError timeout = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            // A late failure becomes -100066 with a reward timeout message.
                            code = -100066;
                            message = "【reward】广告超时";
                        }
                        listener.onError(code, message);
                    }

                    /**
                     * 激励视频广告加载完成
                     */
                    @Override
                    public void onRewardVideoAdLoad(o0 ad) {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT rewardAd onAdLoad timeout = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        // As with full video, onAdLoad precedes the activity check. A closed
                        // activity gets the load event, but the ad is not stored and has no
                        // listeners.
                        listener.onAdLoad();
                        if (!ActivityUtils.isAvailable(context)) {//页面可能被关闭了
                            return;
                        }
                        //保存此时显示的广告
                        rewardVideoAd = ad;
                        ad.a(new o0.a_2() {
                            /**
                             * 广告展示回调
                             */
                            @Override
                            public void onAdShow() {
                                listener.onAdShow();
                            }


                            /**
                             * 广告视频播放完成回调
                             */
                            @Override
                            public void onVideoComplete() {
                                listener.onVideoComplete(ad);
                            }

                            /**
                             * 广告视频出错回调。
                             */
                            @Override
                            public void onVideoError() {
                                // Every video error is reported with the fixed -30001 and a fixed
                                // message; the SDK callback gives no detail here.
                                listener.onError(-30001, "视频错误");
                            }

                            /**
                             * 奖励验证回调，验证通过则发放奖励
                             */
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int amount, String name, int errorCode, String errorMsg) {
                                if (mIsDebug) {
                                    AdLogger.log("AD_SDK", "TT Reward onRewardVerify rewardVerify = " + rewardVerify + " errorCode = " + errorCode + " errorMsg = " + errorMsg);
                                }
                                // Only a true verification triggers onReward. Amount, name and the
                                // error fields are not forwarded, and they are logged only in
                                // debug mode.
                                if (rewardVerify) {
                                    listener.onReward();
                                }
                            }

                            /**
                             * 广告关闭回调
                             */
                            @Override
                            public void onAdClose() {
                                listener.onAdClose();
                            }

                            /**
                             * 广告点击回调
                             */
                            @Override
                            public void onAdVideoBarClick() {
                                listener.onAdClick();
                            }


                            /**
                             * 广告点击“跳过”按钮时回调
                             */
                            @Override
                            public void onSkippedVideo() {
                            }
                        });

                        // Without showWhenCached, ad.a(context) runs immediately on load.
                        if (!showWhenCached) {
                            ad.a(context);
                        }

                    }


                    @Override
                    public void onRewardVideoCached() {
                        if (mIsDebug) {
                            AdLogger.log("AD_SDK", "TT RewardVideoAd onRewardVideoCached timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                            return;
                        }
                        // Caching is reported whenever the deadline has not passed.
                        // rewardVideoAd.a(context) runs only when showWhenCached is set and the
                        // activity is usable.
                        listener.onVideoCached();
                        if (showWhenCached && ActivityUtils.isAvailable(context)) {
                            rewardVideoAd.a(context);
                        }
                    }
                });
    }

    /**
     * Loads a splash ad and places its view into the container. tolerateTime is passed to the SDK
     * as the last argument of the request call.
     */
    @Override
    public void loadSplashAd(final Activity context, AdPolicyConfig.VendorUnitConfig unitConfig,
                             final ViewGroup container, int tolerateTime, final boolean[] timeoutFlag, final SplashAdListener listener) {
        // Only the unit id, the boolean flag and the fixed 1080x1920 size are set for splash.
        a_2 adSlot = new a_2.b_2()
                .b(unitConfig.getUnitId())
                .b(true)
                .a(1080, 1920)/*生成广告的宽高*/
                .a();

        /**
         * 加载splash广告
         */
        s.a().b(context).a(adSlot, new r.i_2() {
            @Override
            public void onError(int errorCode, String message) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT splashAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    // A late failure becomes -100055 with a splash timeout message.
                    errorCode = -100055;
                    message = "【splash】广告超时";
                }
                listener.onError(errorCode, message);
            }

            @Override
            public void onTimeout() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT splashAd onTimeout timeoutFlag = " + timeoutFlag[0]);
                }
                // The SDK's own timeout is always reported as -30000, whatever the timeoutFlag
                // holds.
                listener.onError(-30000, "拉取广告超时");
            }

            @Override
            public void onSplashAdLoad(q0 ad) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "TT splashAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                // A null ad, a closed activity and a passed deadline all return without calling
                // the listener. The checks run in that order.
                if (ad == null) {
                    return;
                }
                if (!ActivityUtils.isAvailable(context)) {//页面可能被关闭了
                    return;
                }
                if (timeoutFlag[0]) {//超过超时时间，丢弃广告
                    return;
                }
                listener.onAdLoad();
                //设置广告互动监听回调
                ad.a(new q0.a_2() {

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow();
                    }

                    /**
                     * 用户点击了广告
                     */
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Passes the ad object along with the click.
                        listener.onAdClick(ad);
                    }

                    /**
                     * 开屏广告点击跳过
                     */
                    @Override
                    public void onAdSkip() {
                        // Both a skip and the timer running out end in onAdDismiss, so the
                        // listener cannot tell them apart.
                        listener.onAdDismiss();
                    }

                    /**
                     * 开屏广告时间结束
                     */
                    @Override
                    public void onAdTimeOver() {
                        listener.onAdDismiss();
                    }

                });
                //获取splash广告的View
                View view = ad.c();
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(view);
            }
        }, tolerateTime);
    }


}
