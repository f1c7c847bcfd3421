/*
 * Moves a result from any thread onto the main thread. success and failure post a task to a
 * Handler on the context's main looper, and that task calls the subclass's onSuccess or onFailure.
 */
package com.common.android.library_common.callback;

import android.content.Context;
import android.os.Handler;

import com.common.android.library_common.http.bean.BN_Exception;

/**
 * Receives the outcome of one request. The API calls {@link #success} or {@link #failure} from
 * any thread; the callback hands the outcome to onSuccess or onFailure on the main thread.
 */
public abstract class HttpCallback<T> {

    private final Handler mainHandler;

    public HttpCallback(Context context) {
        // Bound to the main looper at construction, so the callback can be built on any thread and
        // still delivers on the main one.
        mainHandler = new Handler(context.getMainLooper());
    }

    public void success(T data) {
        mainHandler.post(() -> onSuccess(data));
    }

    public void failure(BN_Exception exception) {
        mainHandler.post(() -> onFailure(exception));
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(BN_Exception exception);
}
