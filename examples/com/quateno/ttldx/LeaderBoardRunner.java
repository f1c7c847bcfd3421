/*
 * For each of the ranks all, month and week, launches LeaderBoardActivity with the rank as an
 * intent extra and waits in real time for the list's adapter to gain items. It then scrolls the
 * list a screen at a time and prints every tile sorted by its rank number. The wait alternates a
 * real sleep, which lets the request's background thread finish, with idling the main looper,
 * which delivers the posted result.
 */
package com.quateno.ttldx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.dzldx.R;
import com.quateno.ttldx.ui.LeaderBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the leaderboard app under Robolectric for each rank (all, month, week), waits for its
 * first page from the video API and prints the tiles it lists. The stand-in server must already
 * be running: java stubs/standin/StandInServer.java
 * Run: mvn -q test -Dtest=LeaderBoardRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardRunner {

    @Test
    public void showEachRank() {
        for (String rank : new String[]{"all", "month", "week"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)
                    .putExtra(LeaderBoardActivity.EXTRA_RANK, rank);
            IRecyclerView list = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get()
                    .findViewById(R.id.recyclerview);
            // Ten seconds of wall-clock time. The assertion fails the test with a hint once that
            // time has passed with the adapter still empty.
            long deadline = System.currentTimeMillis() + 10000;
            while (list.getAdapter().getItemCount() == 0) {
                assertTrue("no videos listed: is the stand-in server running?", System.currentTimeMillis() < deadline);
                SystemClock.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Scrolls down the list a screen at a time, collecting the tiles by rank.
            Map<Integer, String> tiles = new TreeMap<>();
            boolean more;
            do {
                // Read before scrolling, so the screen reached by the last possible scroll is
                // still collected before the loop stops.
                more = list.canScrollVertically(1);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Child views without a tv_rank are skipped.
                    TextView rankView = list.getChildAt(i).findViewById(R.id.tv_rank);
                    if (rankView != null) {
                        TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                        // Keyed by the number shown in tv_rank, so a tile seen on two overlapping
                        // screens is stored once and the TreeMap prints in rank order. A rank text
                        // that is not numeric throws NumberFormatException.
                        tiles.put(Integer.valueOf(rankView.getText().toString()), title.getText().toString());
                    }
                }
                list.scrollBy(0, list.getHeight());
            } while (more);
            System.out.println("Leaderboard (" + rank + "), " + tiles.size() + " tiles:");
            tiles.forEach((number, title) -> System.out.println("  " + number + ". " + title));
        }
    }
}
