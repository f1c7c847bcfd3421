package com.aspsine.irecyclerview;

/**
 * Stand-in for the IRecyclerView library's load-more listener: told when the list's end is reached.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
