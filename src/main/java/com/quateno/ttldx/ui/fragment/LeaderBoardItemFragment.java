/*
 * Shows one leaderboard ranking as a two-column grid that loads in pages and supports
 * pull-to-refresh and load-more. The fragment arguments carry a list type and a rank of "all",
 * "month" or "week". onCreateView binds the recycler view before onActivityCreated reads those
 * arguments and calls setupViews, which builds the adapter and starts the first load. Each request
 * for pageIndex ends in onItemsLoaded, which appends or replaces entries in the list the adapter
 * shares and then moves to the next page. An EventBus subscription redraws a single cell when a
 * video's favourite status changes.
 */
package com.quateno.ttldx.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import app.net.api.video.VideoApi;
import b.g.a.p;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.eventtype.EventBusUtil;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.FG_Base;
import com.dewu.dzldx.R;
import com.quateno.bean.BaseVideoItem;
import com.quateno.bean.VideoBean;
import com.quateno.bean.VideoData;
import com.quateno.ttldx.adapter.LeaderBoardAdapter;
import com.quateno.ttldx.event.OnFavStatusChangedEvent;
import com.quateno.ttldx.event.OnShowCallPreviewEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardItemFragment extends FG_Base {

    private final static String ARG_TYPE_KEY = "ARG_TYPE";
    private final static String ARG_RANK_TYPE_KEY = "ARG_RANK_TYPE";
    private final static String RANK_ALL = "all";
    private final static String RANK_MONTH = "month";
    private final static String RANK_WEEK = "week";

    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerView;

    private LeaderBoardAdapter adapter;
    /**
     * Page numbers start at 1; onItemsLoaded moves to the next page after every response it is
     * handed, and refresh resets it to 1.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;

    private List<BaseVideoItem> items = new ArrayList<>();

    /**
     * The default of 2 stays in effect when the fragment has no arguments, and it is also the
     * fallback in onActivityCreated.
     */
    private int listType = 2;
    private String rankType = RANK_ALL;

    /**
     * Private, so callers pick the rank through the three public factories and only those three
     * rank strings can reach rankType.
     */
    private static LeaderBoardItemFragment newInstance(int listType, String rankType) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_KEY, listType);
        args.putString(ARG_RANK_TYPE_KEY, rankType);
        LeaderBoardItemFragment fragment = new LeaderBoardItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LeaderBoardItemFragment newAllRank(int listType) {
        return newInstance(listType, RANK_ALL);
    }

    public static LeaderBoardItemFragment newMonthRank(int listType) {
        return newInstance(listType, RANK_MONTH);
    }

    public static LeaderBoardItemFragment newWeekRank(int listType) {
        return newInstance(listType, RANK_WEEK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so events keep arriving
        // while the fragment exists, even after its view is torn down.
        EventBusUtil.register(this);

        Bundle args = getArguments();
        if (args != null) {
            listType = args.getInt(ARG_TYPE_KEY, 2);
            rankType = args.getString(ARG_RANK_TYPE_KEY, RANK_ALL);
        }

        // This must run after onCreateView, because setupViews uses mRecyclerView, which
        // ButterKnife binds there.
        setupViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_board_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnFavStatusChangedEvent event) {
        if (event != null) {
            // The position is found by list equality against a new item built only from
            // event.videoId; when nothing matches, indexOf returns -1 and no cell is redrawn.
            int index = items.indexOf(new BaseVideoItem(event.videoId));
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCallPreviewEvent(OnShowCallPreviewEvent event) {

    }

    private void setupViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives the same items list the fragment mutates, so onItemsLoaded changes
        // the list first and then notifies the adapter.
        adapter = new LeaderBoardAdapter((AC_Base) getActivity(), items, listType, rankType);
        mRecyclerView.setIAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
                        // Load-more fires only while the footer allows it and the grid already
                        // holds entries, so it cannot race the first request started at the end of
                        // this method.
                        if (loadMoreFooterView.canLoadMore() && mRecyclerView.getAdapter().getItemCount() > 0) {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                            loadData();
                        }
                    }
                });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onItemsLoaded clear the old entries, and it makes loadData
                // drop any answer still pending for a later page.
                pageIndex = 1;
                loadData();
            }
        });
        loadData();
    }

    protected void loadData() {
        String action = " ";
        // List type 0 sends a single-space action, and any other type asks for
        // "video_setting_rank".
        if (listType != 0) {
            action = "video_setting_rank";
        }
        // A refresh moves pageIndex back to 1, so an answer for any other page is left over
        // from before it and is dropped.
        final int page = pageIndex;
        VideoApi.getVideoList(getActivity(), action, rankType, pageIndex, pageSize,
                new HttpCallback<VideoData>(getActivity()) {
                    @Override
                    protected void onSuccess(VideoData data) {
                        if (page != pageIndex) {
                            return;
                        }
                        List<VideoBean> videoBeans = data.getList();
                        final List<BaseVideoItem> videoItems = new ArrayList<>();
                        p.a(videoBeans).a(videoBean -> {
                            videoItems.add(videoBean);
                        });
                        // Going through onItemsLoaded keeps the refresh spinner, paging and footer
                        // state in one place for every successful response.
                        onItemsLoaded(videoItems);
                    }

                    @Override
                    protected void onFailure(BN_Exception exception) {
                        if (page != pageIndex) {
                            return;
                        }
                        // Stops the spinner and frees the footer, so a pull or load-more tries again.
                        mRecyclerView.setRefreshing(false);
                        ((LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.GONE);
                        Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, false, null);
    }

    public void onItemsLoaded(List<BaseVideoItem> videoItems) {
        // This is stopped first so a refresh never stays spinning, even when the list comes back
        // null.
        mRecyclerView.setRefreshing(false);
        if (videoItems != null) {
            // The first page replaces whatever was shown before a refresh
            if (pageIndex == 1) {
                items.clear();
            }
            items.addAll(videoItems);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        // The page advances even for a null or short list, and the footer check below then
        // prevents another request.
        pageIndex++;
        LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        // With a pageSize of 20, a full page of 20 hides the footer so more can load, while 7
        // items or a null list marks THE_END.
        if (videoItems == null || videoItems.size() < pageSize) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
    }

}
