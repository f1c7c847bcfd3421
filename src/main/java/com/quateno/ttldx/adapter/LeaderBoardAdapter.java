/*
 * Binds a list of video items to RecyclerView tiles. onCreateViewHolder inflates the tile layout
 * with the activity's inflater. onBindViewHolder fills the holder's rank and title views for a
 * position.
 */
package com.quateno.ttldx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.dzldx.R;
import com.quateno.bean.BaseVideoItem;

import java.util.List;

/**
 * The leaderboard's tiles: each shows its rank (the position, from 1) and the video's title.
 */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.TileHolder> {

    private final AC_Base activity;
    /**
     * Held by reference, so the caller's later changes to the list show only after it notifies the
     * adapter.
     */
    private final List<BaseVideoItem> items;

    /**
     * The tile is the same for every list and rank type; those two are taken in the callers' form.
     */
    public LeaderBoardAdapter(AC_Base activity, List<BaseVideoItem> items, int listType, String rankType) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(activity).inflate(R.layout.item_leader_board, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        // Position 0 shows rank 1 and position 9 shows rank 10, so the order of the list is the
        // ranking.
        holder.rank.setText(String.valueOf(position + 1));
        holder.title.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two text views once per tile, so binding doesn't search the view tree again.
     */
    static class TileHolder extends RecyclerView.ViewHolder {

        final TextView rank;
        final TextView title;

        TileHolder(View view) {
            super(view);
            rank = view.findViewById(R.id.tv_rank);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
