/*
 * Hosts a single leaderboard fragment in the activity's content view, chosen once from the
 * intent's rank extra.
 */
package com.quateno.ttldx.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_Base;
import com.quateno.ttldx.ui.fragment.LeaderBoardItemFragment;

/**
 * The launcher: one leaderboard tab for the rank named by the extra {@link #EXTRA_RANK} ("month"
 * or "week"; anything else, or none, shows the all-time rank).
 */
public class LeaderBoardActivity extends AC_Base {

    public static final String EXTRA_RANK = "rank";

    /**
     * The fragment's own default; any list type other than 0 asks for the ranked list.
     */
    private static final int LIST_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            String rank = getIntent().getStringExtra(EXTRA_RANK);
            Fragment fragment;
            // Comparing from the constant's side keeps a missing extra, which is null, in the
            // all-time branch instead of throwing.
            if ("month".equals(rank)) {
                fragment = LeaderBoardItemFragment.newMonthRank(LIST_TYPE);
            } else if ("week".equals(rank)) {
                fragment = LeaderBoardItemFragment.newWeekRank(LIST_TYPE);
            } else {
                fragment = LeaderBoardItemFragment.newAllRank(LIST_TYPE);
            }
            // android.R.id.content is the activity's root content view, so no layout is set here.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
