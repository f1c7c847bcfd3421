/*
 * A mutable set of load options whose setters each return this, so one expression can chain them,
 * as in new AdLoadParam().setContainer(container).
 */
package com.qb.adsdk;

import android.view.ViewGroup;

/**
 * The caller's inputs for one load: the container (splash and banner), the expected size in dp
 * (banner, native express, interstitial), the count (native express, draw video) and whether a
 * video shows once it is cached rather than once it is loaded (reward, full-screen video).
 */
public class AdLoadParam {

    /**
     * Null unless set. The splash example sets it, while the reward video example leaves it null.
     */
    private ViewGroup container;
    /**
     * Width and height stay 0 when not set.
     */
    private float width;
    private float height;
    /**
     * One ad per load unless set otherwise.
     */
    private int count = 1;
    /**
     * False unless set.
     */
    private boolean showWhenCached;

    public ViewGroup getContainer() {
        return container;
    }

    public AdLoadParam setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public AdLoadParam setWidth(float width) {
        this.width = width;
        return this;
    }

    public float getHeight() {
        return height;
    }

    public AdLoadParam setHeight(float height) {
        this.height = height;
        return this;
    }

    public int getCount() {
        return count;
    }

    public AdLoadParam setCount(int count) {
        this.count = count;
        return this;
    }

    public boolean isShowWhenCached() {
        return showWhenCached;
    }

    public AdLoadParam setShowWhenCached(boolean showWhenCached) {
        this.showWhenCached = showWhenCached;
        return this;
    }
}
