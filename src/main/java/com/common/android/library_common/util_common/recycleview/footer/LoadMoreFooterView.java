/*
 * A TextView whose visibility and text follow a three-state Status. setStatus hides the view for
 * GONE and otherwise shows the loading or end string. canLoadMore lets a paged list ask whether
 * another page may be requested.
 */
package com.common.android.library_common.util_common.recycleview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dewu.dzldx.R;

/**
 * The footer row of a paged list: nothing while more can be loaded, a loading word while a page
 * is on its way, an end word once the last page came.
 */
public class LoadMoreFooterView extends TextView {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status status;

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, so canLoadMore is true until a load begins.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        // Every status other than THE_END gets the loading text, including the hidden GONE.
        setText(status == Status.THE_END ? R.string.load_more_end : R.string.load_more_loading);
    }

    /**
     * Only while the footer shows nothing: not during a load, nor after the last page.
     */
    public boolean canLoadMore() {
        return status == Status.GONE;
    }
}
