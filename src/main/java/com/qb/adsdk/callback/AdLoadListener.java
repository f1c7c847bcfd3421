/*
 * T is a single response, or a list for batch types; onError also names the failed unit's id.
 */
package com.qb.adsdk.callback;

/**
 * Receives the outcome of one ad load: the loaded response, or the error that ended the load.
 */
public interface AdLoadListener<T> {

    void onError(String adId, int code, String msg);

    void onLoaded(T response);
}
