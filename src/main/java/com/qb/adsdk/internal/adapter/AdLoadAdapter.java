/*
 * The caller fills in the context, param, vendor unit, load listener and unit timeout through the
 * setters, then calls load once. Each subclass starts its vendor's load and routes the vendor
 * callbacks into the shared helpers here. Single-ad types keep one listener, set by show; batch
 * types keep one listener per ad id. Both paths use the loaded flag to decide whether an error is
 * a load error or a show error.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.qb.adsdk.AdLoadParam;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one vendor unit of one ad type through that vendor's IAdManager. The vendor's load
 * callbacks end in the load listener; once loaded, the response's show attaches the caller's
 * interaction listener, to which the later callbacks go. The timeout flag handed to the vendor is
 * set when the unit's load timeout passes before the unit has loaded, so a late answer is dropped
 * there.
 */
public abstract class AdLoadAdapter<T, L extends AdResponse.AdInteractionListener> {

    protected final IAdManager adManager;
    /**
     * A one-element array, so the delayed task can write to it after the vendor already holds the
     * same array.
     */
    protected final boolean[] timeoutFlag = {false};
    protected Context context;
    protected AdLoadParam adParam;
    protected AdPolicyConfig.VendorUnitConfig vendorUnit;
    protected AdLoadListener<T> loadListener;
    protected long unitTimeout;
    protected boolean loaded;
    protected L listener;
    /**
     * For a batch of ads: the listener each ad's own show attached, by the ad's id.
     */
    protected final Map<String, L> listeners = new HashMap<>();

    AdLoadAdapter(IAdManager adManager) {
        this.adManager = adManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdParam(AdLoadParam adParam) {
        // A null param is replaced by a default AdLoadParam, so subclasses read it without a null
        // check; load needs this setter to have run first.
        this.adParam = adParam == null ? new AdLoadParam() : adParam;
    }

    public void setVendorUnit(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        this.vendorUnit = vendorUnit;
    }

    public void setLoadListener(AdLoadListener<T> loadListener) {
        this.loadListener = loadListener;
    }

    public void setUnitTimeout(long unitTimeout) {
        this.unitTimeout = unitTimeout;
    }

    /**
     * With unitTimeout 3000, the task runs 3000 ms after this call and writes false if loaded was
     * set by then (say at 1200 ms), otherwise true. The timer starts before the vendor load does,
     * and context must be an Activity for the cast.
     */
    public void load() {
        AdSdkManager.getInstance().postDelayed(() -> timeoutFlag[0] = !loaded, unitTimeout);
        load((Activity) context);
    }

    protected abstract void load(Activity activity);

    /**
     * loaded is set before the listener runs, so from this point on any error goes to the show
     * listener instead of onError.
     */
    protected void loaded(T response) {
        loaded = true;
        loadListener.onLoaded(response);
    }

    /**
     * Before the ad has loaded an error ends the load; after that it is a show error.
     */
    protected void error(L listener, int code, String msg) {
        if (!loaded) {
            loadListener.onError(vendorUnit.getUnitId(), code, msg);
        } else if (listener != null) {
            listener.onAdShowError(code, msg);
        }
    }

    public void onError(int code, String msg) {
        error(listener, code, msg);
    }

    /**
     * An id whose show has not run finds no listener, so once the batch has loaded its error is
     * dropped.
     */
    public void onError(String id, int code, String msg) {
        error(listeners.get(id), code, msg);
    }

    public void onAdShow() {
        onAdShow(listener);
    }

    public void onAdShow(String id) {
        onAdShow(listeners.get(id));
    }

    private void onAdShow(L listener) {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void onAdClick() {
        onAdClick(listener);
    }

    /**
     * The extras are ignored; only the single listener hears the click.
     */
    public void onAdClick(Object... ext) {
        onAdClick(listener);
    }

    public void onAdClick(String id, Object... ext) {
        onAdClick(listeners.get(id));
    }

    private void onAdClick(L listener) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
