package com.aspsine.irecyclerview;

/**
 * Stand-in for the IRecyclerView library's refresh listener: told when the list is pulled down at
 * its top.
 */
public interface OnRefreshListener {

    void onRefresh();
}
