/*
 * Declares no methods of its own and only groups the interaction callbacks that every per-type
 * listener extends.
 */
package com.qb.adsdk.callback;

/**
 * 广告响应
 */
public interface AdResponse {

    /**
     * The interaction callbacks common to every ad type; each type's listener adds its dismiss.
     */
    interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdShowError(int code, String msg);
    }
}
