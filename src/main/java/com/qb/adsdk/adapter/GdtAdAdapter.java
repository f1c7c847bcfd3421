/*
 * Connects the GDT ad SDK (com.qq.e) to the IAdManager interface. init sets up the SDK once with
 * the vendor's union app id and stores the debug flag. Each load method then builds one SDK ad
 * object with an anonymous listener, starts the load, and passes the SDK callbacks on to the
 * caller's listener. Every load takes a one-element timeoutFlag array that the callbacks read when
 * they fire: while it is set, most results are dropped, and a no-ad error is reported with a fixed
 * negative code and a timeout message. Draw-video and native-express loads wrap each returned item
 * in an AdSdkManager wrapper tagged with an EncryptUtils.nextId id, and later per-item callbacks
 * report that id.
 */
package com.qb.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import sdk.common.ads.log.AdLogger;

import com.qb.adsdk.R;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.EncryptUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Per-ad state lives only in locals and closures inside each load method, so separate load calls
 * never share SDK ad objects; the two fields are set by init.
 */
public class GdtAdAdapter implements IAdManager {

    /**
     * Set by init. When true, callbacks write to AdLogger under the tag "AD_SDK", usually
     * including the current value of timeoutFlag[0].
     */
    private boolean mIsDebug;

    private Handler mHandler;

    /**
     * Fills a root inflated from gdt_ad_full_screen with one item's icon, poster, title and
     * description, and picks the visibility and backdrop by ad pattern type. It then registers the
     * click views with the SDK and sets the action button label. DrawVideoAdWrapper.render calls
     * it before attaching the root, and binds the media view only after this returns.
     */
    private void renderDrawVideoAd(Context context, View view, NativeUnifiedADData adData) {
        MediaView mediaView = view.findViewById(R.id.gdt_media_view);
        ViewGroup container = view.findViewById(R.id.ad_info_container);
        ImageView imgLogo = view.findViewById(R.id.img_logo);
        ImageView imgPoster = view.findViewById(R.id.img_poster);
        TextView textTitle = view.findViewById(R.id.text_title);
        TextView textDesc = view.findViewById(R.id.text_desc);
        Button btnDownload = view.findViewById(R.id.btn_download);
        NativeAdContainer nativeAdContainer = view.findViewById(R.id.native_ad_container);
        // Falls back to the main image when there is no icon: an empty icon URL means the logo and
        // the poster load the same getImgUrl() image.
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(adData.getIconUrl()) ? adData.getImgUrl() : adData.getIconUrl(), imgLogo);
        ImageLoader.getInstance().displayImage(adData.getImgUrl(), imgPoster);
        textTitle.setText(adData.getTitle());
        textDesc.setText(adData.getDesc());
        // Only pattern type 2 shows the media view, with a fully transparent info container. This
        // matches the check in render, which binds video playback only for that type.
        if (2 == adData.getAdPatternType()) {
            imgPoster.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.VISIBLE);
            container.setBackgroundColor(Color.parseColor("#00000000"));
            container.setVisibility(View.VISIBLE);
        } else {
            imgPoster.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the media view's layout space, so the layout does not
            // shift between pattern types. The container gets an opaque gray backdrop instead.
            mediaView.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.parseColor("#999999"));
            container.setVisibility(View.VISIBLE);
        }
        // Only these four views are registered as clickable. The poster and the media view are
        // left out of the list.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(imgLogo);
        clickViews.add(textTitle);
        clickViews.add(textDesc);
        clickViews.add(btnDownload);
        adData.bindAdToView(context, nativeAdContainer, null, clickViews);
        // Sets the label from the status at bind time. For pattern type 2, onADStatusChanged calls
        // this method again later.
        updateDrawVideoAdAction(btnDownload, adData);
    }

    /**
     * Non-app ads always get the browse label. App ads map getAppStatus() to a label through an
     * exact switch match, so a value outside the listed cases, such as 3 or 5, falls to the
     * default browse label. Status 4 shows progress: getProgress() of 37 renders as "37%", because
     * "%%" in the format yields a literal percent sign.
     */
    private void updateDrawVideoAdAction(Button button, NativeUnifiedADData adData) {
        if (!adData.isAppAd()) {
            //非应用类广告
            button.setText("浏览");
        } else {
            //应用类广告
            int status = adData.getAppStatus();
            switch (status) {
                case 0:
                    button.setText("下载");
                    break;
                case 1:
                    button.setText("启动");
                    break;
                case 2:
                    button.setText("更新");
                    break;
                case 4:
                    button.setText(String.format(Locale.getDefault(), "%d%%", adData.getProgress()));
                    break;
                case 8:
                    button.setText("安装");
                    break;
                case 16:
                    button.setText("下载失败，重新下载");
                    break;
                default:
                    button.setText("浏览");
                    break;
            }
        }
    }

    @Override
    public void init(Context context, AdPolicyConfig.VendorConfig vendorConfig, boolean supportMultipleProcess, boolean isDebug) {
        // The multi-process flag is set before initWith, so it is already in place when the SDK
        // starts.
        MultiProcessFlag.setMultiProcess(supportMultipleProcess);
        // Passes the application context, not the caller's context, so the SDK is not handed an
        // Activity that may be finished later.
        GDTADManager.getInstance().initWith(context.getApplicationContext(), vendorConfig.getUnionAppId());
        mIsDebug = isDebug;
        // The no-argument Handler constructor binds to the calling thread's Looper, so init must
        // run on a thread that has one, such as the main thread.
        mHandler = new Handler();
    }

    /**
     * Builds a UnifiedBannerView and places it in the container before loading. On receipt it
     * hands the caller a BannerAdWrapper that controls the banner's lifetime and refresh.
     */
    @Override
    public void loadBannerAd(Activity context, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, ViewGroup container, float expectImageWidth, float expectImageHeight, boolean[] timeoutFlag, BannerAdListener listener) {
        // A one-element array lets the anonymous listener reach the view that its own constructor
        // call creates; a plain final local could not be referenced inside its own initializer.
        final UnifiedBannerView[] view = {null};
        view[0] = new UnifiedBannerView(context, vendorUnitConfig.getUnitId(), new UnifiedBannerADListener() {
            @Override
            public void onADExposure() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT banner onADExposure  = " + timeoutFlag[0]);
                }
                // An exposure that arrives after the caller's timeout is not reported as a show.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdShow();
            }

            @Override
            public void onADClosed() {
                listener.onAdClose();
            }

            @Override
            public void onADOpenOverlay() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT banner onADOpenOverlay  = " + timeoutFlag[0]);
                }
            }

            @Override
            public void onADCloseOverlay() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADReceive() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT banner onADReceive timeout  = " + timeoutFlag[0]);
                }
                // The banner was added to the container before loadAD, so a late receipt clears
                // the container to keep the stale ad off screen, and the caller gets no onAdLoad.
                if (timeoutFlag[0]) {
                    container.removeAllViews();
                    return;
                }
                listener.onAdLoad(new AdSdkManager.BannerAdWrapper() {
                    @Override
                    public void destroy() {
                        // Views are removed only while the activity is still usable. The SDK view
                        // is destroyed in either case.
                        if (ActivityUtils.isAvailable(context)) {
                            container.removeAllViews();
                        }
                        view[0].destroy();
                    }

                    @Override
                    public void setRefreshInterval(int seconds) {
                        view[0].setRefresh(seconds);
                    }
                });
            }

            @Override
            public void onADClicked() {
                // Reports the banner's first child as the clicked view. ViewGroup.getChildAt
                // returns null when the banner has no children, so the listener may receive null.
                View bannerView = view[0].getChildAt(0);
                listener.onAdClick(bannerView);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT banner onNoAD timeout  = " + timeoutFlag[0]);
                }
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                // After a timeout, whatever code and message the SDK gave are replaced with
                // -100077 and the banner timeout text, so the caller can tell a timeout apart from
                // an SDK failure.
                if (timeoutFlag[0]) {
                    errorCode = -100077;
                    errorMessage = "【banner】广告超时";
                }
                listener.onError(errorCode, errorMessage);
            }
        });
        // Clearing first leaves this banner as the container's only child. Adding it before loadAD
        // puts it in the view hierarchy before any callback fires.
        container.removeAllViews();
        container.addView(view[0]);
        // Starts with a refresh interval of 0. BannerAdWrapper.setRefreshInterval changes it later
        // through the same view.
        view[0].setRefresh(0);
        view[0].loadAD();
    }

    /**
     * Requests count native unified items. Each returned item becomes a DrawVideoAdWrapper whose
     * render inflates the full-screen layout, binds the ad and, for pattern type 2, attaches event
     * and video listeners that report that item's id.
     */
    @Override
    public void loadDrawVideoAd(Activity context, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, int count, boolean[] timeoutFlag, DrawVideoAdListener listener) {
        NativeUnifiedAD unifiedAD = new NativeUnifiedAD(context, vendorUnitConfig.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT DrawVideoAd onADLoaded timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                // A successful callback with a null or empty list is turned into error -20000 with
                // a null id, because there is no item to attribute it to.
                if (adList == null || adList.isEmpty()) {
                    listener.onError(null, -20000, "暂无广告");
                    return;
                }
                final List<AdSdkManager.DrawVideoAdWrapper> drawVideoAdWrapperList = new ArrayList<>(adList.size());
                for (NativeUnifiedADData adData : adList) {
                    // Each item gets its own id. The wrapper and the listeners created in render
                    // capture it, so show, click, video and error events for this item all carry
                    // the same id.
                    final String id = EncryptUtils.nextId();
                    AdSdkManager.DrawVideoAdWrapper wrapper = new AdSdkManager.DrawVideoAdWrapper() {
                        @Override
                        public String getId() {
                            return id;
                        }

                        @Override
                        public void destroy() {
                            adData.destroy();
                        }

                        @Override
                        public void render(ViewGroup container) {
                            // Inflates with attachToRoot false, so the root can be filled before
                            // it is added. removeAllViews then leaves this ad as the container's
                            // only child.
                            View root = LayoutInflater.from(context).inflate(R.layout.gdt_ad_full_screen, container, false);
                            renderDrawVideoAd(context, root, adData);
                            container.removeAllViews();
                            container.addView(root);
                            // Event and media listeners are attached only for pattern type 2. For
                            // other types, no show, click or video callbacks are passed on from
                            // this render path.
                            if (2 == adData.getAdPatternType()) {
                                MediaView mediaView = root.findViewById(R.id.gdt_media_view);
                                ImageView imgPoster = root.findViewById(R.id.img_poster);
                                Button btnAction = root.findViewById(R.id.btn_download);
                                adData.setNativeAdEventListener(new NativeADEventListener() {
                                    @Override
                                    public void onADExposed() {
                                        listener.onAdShow(id);
                                    }

                                    @Override
                                    public void onADClicked() {
                                        listener.onAdClick(id);
                                    }

                                    @Override
                                    public void onADError(AdError adError) {
                                        listener.onError(id, adError.getErrorCode(), adError.getErrorMsg());
                                    }

                                    @Override
                                    public void onADStatusChanged() {
                                        // When the SDK reports a status change, such as download
                                        // progress, the button label is recomputed with the same
                                        // mapping used at bind time.
                                        updateDrawVideoAdAction(btnAction, adData);
                                    }
                                });
                                // Plays with sound in both the feed and the detail page, keeps the
                                // cover image, hides the progress bar, disables the detail page
                                // and allows user control. The auto-play policy value is passed
                                // through as given.
                                VideoOption.Builder builder = new VideoOption.Builder();
                                builder.setAutoPlayPolicy(1);
                                builder.setAutoPlayMuted(false);
                                builder.setDetailPageMuted(false);
                                builder.setNeedCoverImage(true);
                                builder.setNeedProgressBar(false);
                                builder.setEnableDetailPage(false);
                                builder.setEnableUserControl(true);
                                adData.bindMediaView(mediaView, builder.build(), new NativeADMediaListener() {
                                    @Override
                                    public void onVideoInit() {
                                    }

                                    @Override
                                    public void onVideoLoading() {
                                    }

                                    @Override
                                    public void onVideoReady() {
                                    }

                                    @Override
                                    public void onVideoStart() {
                                        // The poster was made visible in renderDrawVideoAd. It is
                                        // hidden once playback actually starts, so it stays up
                                        // while the video loads.
                                        imgPoster.setVisibility(View.INVISIBLE);
                                        listener.onVideoStart(id);
                                    }

                                    @Override
                                    public void onVideoPause() {
                                        listener.onVideoPause(id);
                                    }

                                    @Override
                                    public void onVideoResume() {
                                        listener.onVideoResume(id);
                                    }

                                    @Override
                                    public void onVideoLoaded(int videoDuration) {
                                    }

                                    @Override
                                    public void onVideoCompleted() {
                                        // The item is reported complete together with its adData,
                                        // and the video is then restarted. Playback therefore
                                        // loops, and onVideoComplete fires again at the end of
                                        // each run until stopVideo or destroy is called.
                                        listener.onVideoComplete(id, adData);
                                        adData.startVideo();
                                    }

                                    @Override
                                    public void onVideoError(AdError adError) {
                                        listener.onError(id, adError.getErrorCode(), adError.getErrorMsg());
                                    }

                                    @Override
                                    public void onVideoStop() {
                                    }

                                    @Override
                                    public void onVideoClicked() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void startVideo() {
                            // The playback controls forward straight to the SDK item. For other
                            // pattern types render never calls bindMediaView on this item.
                            adData.startVideo();
                        }

                        @Override
                        public void pauseVideo() {
                            adData.pauseVideo();
                        }

                        @Override
                        public void resumeVideo() {
                            adData.resumeVideo();
                        }

                        @Override
                        public void stopVideo() {
                            adData.stopVideo();
                        }
                    };
                    drawVideoAdWrapperList.add(wrapper);
                }
                // All wrappers are delivered in one call, in the order the SDK returned the items.
                listener.onAdLoad(drawVideoAdWrapperList);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT drawVideo onNoAD timeout  = " + timeoutFlag[0]);
                }
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                // The draw-video timeout uses its own code, -10001000, and the error has a null id
                // because no item exists yet.
                if (timeoutFlag[0]) {
                    errorCode = -10001000;
                    errorMessage = "【drawVideo】广告超时";
                }
                listener.onError(null, errorCode, errorMessage);
            }

        });
        // The play policy and the player container type are set before loadData, so they apply to
        // the items this request returns.
        unifiedAD.setVideoPlayPolicy(1);
        unifiedAD.setVideoADContainerRender(1);//设置视频播放器的类型
        unifiedAD.loadData(count);
    }

    /**
     * Loads a full-screen UnifiedInterstitialAD with loadFullScreenAD and shows it with
     * showFullScreenAD. The showWhenCached flag decides which callback triggers the show. The
     * instance is destroyed when it closes.
     */
    @Override
    public void loadFullVideoAd(Activity context, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, boolean showWhenCached, boolean[] timeoutFlag, FullVideoAdListener listener) {
        // Array holder for the same reason as in loadBannerAd: the listener needs the instance its
        // constructor is still building.
        final UnifiedInterstitialAD[] iad = {null};
        iad[0] = new UnifiedInterstitialAD(context, vendorUnitConfig.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onADReceive timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // Without showWhenCached the ad is shown as soon as it is received, without waiting
                // for the video cache; with showWhenCached, showing waits for onVideoCached below.
                // Both paths require a usable activity and a built instance.
                if (!showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && iad[0] != null) {
                        iad[0].showFullScreenAD(context);
                    }
                }
            }

            @Override
            public void onADExposure() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onADExposure timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                // The exposure is passed on only when no timeout has been flagged; after a timeout
                // the caller hears nothing from this callback.
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onADClicked timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdClick();
            }

            @Override
            public void onADLeftApplication() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onADLeftApplication timeout = " + timeoutFlag[0]);
                }
            }

            @Override
            public void onADOpened() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onADOpened timeout = " + timeoutFlag[0]);
                }
            }

            @Override
            public void onADClosed() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onADClosed timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                // The SDK instance is destroyed before onAdClose is passed on. A close after a
                // timeout returns early, so it neither destroys nor notifies.
                iad[0].destroy();
                listener.onAdClose();
            }

            @Override
            public void onVideoCached() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onVideoCached timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                // onVideoCached is always reported when no timeout is flagged, whatever
                // showWhenCached is; only the show depends on the flag.
                listener.onVideoCached();
                if (showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && iad[0] != null) {
                        iad[0].showFullScreenAD(context);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT fullVideo onNoAD timeout = " + timeoutFlag[0]);
                }
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                if (timeoutFlag[0]) {
                    // A full-video timeout reports -100166 with its own timeout message.
                    errorCode = -100166;
                    errorMessage = "【fullVideo】广告超时";
                }
                listener.onError(errorCode, errorMessage);
            }
        });
        // Video plays with sound here, unlike the interstitial and native-express formats below,
        // which set auto-play muted.
        iad[0].setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)//何时开始播放视频
                .setAutoPlayMuted(false) //设置播放过程中是否静音
                .build());
        iad[0].setVideoPlayPolicy(1);
        iad[0].loadFullScreenAD();
    }

    /**
     * Loads a UnifiedInterstitialAD with loadAD and shows it with show() as soon as it is
     * received, with no caching option. Clicks pass the instance to the caller's listener.
     */
    @Override
    public void loadInterstitialAd(final Activity context, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, float expectImageWidth, boolean[] timeoutFlag, InterstitialAdListener listener) {
        final UnifiedInterstitialAD[] iad = {null};
        iad[0] = new UnifiedInterstitialAD(context, vendorUnitConfig.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT inter onADReceive timeout  = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // onAdLoad has already fired by this point. If the activity is no longer usable,
                // the ad is destroyed instead of shown, so the caller gets a load with no later
                // show.
                if (ActivityUtils.isAvailable(context)) {
                    iad[0].show();
                } else {
                    iad[0].destroy();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT inter onNoAD timeout  = " + timeoutFlag[0]);
                }
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                if (timeoutFlag[0]) {
                    // An interstitial timeout reports -100088.
                    errorCode = -100088;
                    errorMessage = "【inter（插屏）】广告超时";
                }
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                // Exposure, click and close are all ignored once a timeout is flagged. After a
                // timeout, the close path also skips its destroy call.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {
                if (timeoutFlag[0]) {
                    return;
                }
                // Passes the SDK instance along with the click.
                listener.onAdClick(iad[0]);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (timeoutFlag[0]) {
                    return;
                }
                iad[0].destroy();
                listener.onAdClose();
            }
        });
        iad[0].setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)//何时开始播放视频
                .setAutoPlayMuted(true) //设置播放过程中是否静音
                .build());
        iad[0].setVideoPlayPolicy(1);
        // Options are set before loadAD, so the video is muted on auto-play and uses the same play
        // policy value as the full-video format.
        iad[0].loadAD();
    }

    /**
     * Requests count native express views sized by ADSize(-1, -2). Each view is wrapped with a
     * fresh id, and the later per-view callbacks look that id up by view.
     */
    @Override
    public void loadNativeExpressAd(Activity activity, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, float expectImageWidth, int count, boolean[] timeoutFlag, NativeExpressAdListener listener) {
        NativeExpressAD adManager = new NativeExpressAD(activity, new ADSize(-1, -2), vendorUnitConfig.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Maps each loaded view to its wrapper id. The map belongs to this listener, so it
            // covers only this load call's views; a view missing from it yields a null id in the
            // callbacks below.
            private Map<NativeExpressADView, String> ids = new HashMap<>();

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT native onADLoaded timeout  = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    listener.onError(null, -20000, "暂无广告");
                    return;
                }
                List<AdSdkManager.NativeExpressAdWrapper> nativeExpressAdWrapperList = new ArrayList<>(list.size());
                for (NativeExpressADView adView : list) {
                    final String id = EncryptUtils.nextId();
                    // The view is recorded before its wrapper is built, so the id is in the map
                    // before the caller can render the view.
                    ids.put(adView, id);
                    AdSdkManager.NativeExpressAdWrapper wrapper = new AdSdkManager.NativeExpressAdWrapper() {
                        @Override
                        public String getId() {
                            return id;
                        }

                        @Override
                        public void destroy() {
                            adView.destroy();
                        }

                        @Override
                        public void render(ViewGroup adContainer) {
                            // Android refuses to add a view that still has a parent, so the view
                            // is detached from any earlier container first. This lets the same
                            // wrapper render into a different container.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            // render() is called only after the view is attached to adContainer.
                            adView.render();
                        }
                    };
                    nativeExpressAdWrapperList.add(wrapper);
                }
                listener.onAdLoad(nativeExpressAdWrapperList);
            }

            // An empty list in onADLoaded gives -20000, while a failure here gives the SDK code,
            // or -100099 after a timeout. Both report a null id.
            @Override
            public void onNoAD(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                if (timeoutFlag[0]) {
                    errorCode = -100099;
                    errorMessage = "【native】广告超时";
                }
                listener.onError(null, errorCode, errorMessage);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure is reported per view with code -20001 and that view's id.
                String id = ids.get(nativeExpressADView);
                listener.onError(id, -20001, "广告渲染失败");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                String id = ids.get(nativeExpressADView);
                listener.onAdShow(id);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                String id = ids.get(nativeExpressADView);
                // The clicked SDK view is passed along with the id, for callers that need the view
                // itself.
                listener.onAdClick(id, nativeExpressADView);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                String id = ids.get(nativeExpressADView);
                listener.onAdClose(id);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        });
        adManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)//何时开始播放视频
                .setAutoPlayMuted(true) //设置播放过程中是否静音
                .build());
        adManager.setVideoPlayPolicy(1);
        adManager.loadAD(count);
    }

    /**
     * Loads a RewardVideoAD. Like the full-screen video, it shows either right after loading or
     * after caching, depending on showWhenCached.
     */
    @Override
    public void loadRewardVideoAd(final Activity context, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, boolean showWhenCached, boolean[] timeoutFlag, RewardVideoAdListener listener) {
        // Array holder so the listener can reach the RewardVideoAD it is passed into.
        final RewardVideoAD[] ad = {null};
        ad[0] = new RewardVideoAD(context, vendorUnitConfig.getUnitId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT Reward  onADLoad timeoutFlag  = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // Same show timing as the full-screen video: show right away without
                // showWhenCached, or wait for onVideoCached with it.
                if (!showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && ad[0] != null) {
                        ad[0].showAD();
                    }
                }
            }

            @Override
            public void onVideoCached() {
                // Only load, cache and error consult timeoutFlag here. Show, complete, reward,
                // click and close are passed on without checking it.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onVideoCached();
                if (showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && ad[0] != null) {
                        ad[0].showAD();
                    }
                }
            }

            @Override
            public void onADShow() {
                // onADShow, not onADExpose, is the callback mapped to the caller's onAdShow.
                listener.onAdShow();
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onVideoComplete() {
                // Passes the SDK instance along with the completion.
                listener.onVideoComplete(ad[0]);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                listener.onReward();
            }

            @Override
            public void onADClick() {
                listener.onAdClick();
            }

            @Override
            public void onADClose() {
                listener.onAdClose();
            }

            @Override
            public void onError(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                if (timeoutFlag[0]) {
                    // A reward timeout reports -100066. No debug log is written on this path.
                    errorCode = -100066;
                    errorMessage = "【reward】广告超时";
                }
                listener.onError(errorCode, errorMessage);
            }
        });
        // Unlike the interstitial and native formats, no VideoOption or play policy is set before
        // this load.
        ad[0].loadAD();
    }

    /**
     * Builds a SplashAD with the caller's timeout passed unchanged to its constructor. It fetches
     * without displaying, then shows into container once the load succeeds.
     */
    @Override
    public void loadSplashAd(final Activity context, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, final ViewGroup container, int timeout, boolean[] timeoutFlag, SplashAdListener listener) {
        // Array holder so onADLoaded can call showAd on the instance being built.
        final SplashAD[] ad = {null};
        ad[0] = new SplashAD(context, vendorUnitConfig.getUnitId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                listener.onAdDismiss();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT onADExposure");
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT onADLoaded timeoutFlag = " + timeoutFlag[0]);
                }
                // A late load after a timeout is dropped without showing, so nothing is drawn into
                // container.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // Shown only after loading, since fetchAdOnly below loads without displaying. The
                // ad is displayed in container.
                ad[0].showAd(container);
            }

            @Override
            public void onADClicked() {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT onADClicked");
                }
                // Passes the SDK instance along with the click.
                listener.onAdClick(ad[0]);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    AdLogger.log("AD_SDK", "GDT onNoAD");
                }
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMsg();
                if (timeoutFlag[0]) {
                    // A splash timeout reports -100055. Dismiss, click and present are passed on
                    // without checking the flag.
                    errorCode = -100055;
                    errorMessage = "【splash】广告超时";
                }
                listener.onError(errorCode, errorMessage);
            }

            // onADPresent, not onADExposure, drives the caller's onAdShow; exposure only logs.
            @Override
            public void onADPresent() {
                listener.onAdShow();
            }
        }, timeout);
        //加载广告但不主动展示，加载完成后再展示
        ad[0].fetchAdOnly();
    }

}
