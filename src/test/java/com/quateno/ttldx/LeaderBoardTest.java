/*
 * Runs the leaderboard screen under Robolectric, opening a fresh activity for each rank and
 * reading the list through its adapter count and the tile views laid out on screen. Touch is
 * simulated with slow drags: pushToTheEnd drags the content up until the list is at its end, which
 * asks for the next page, and pullDown goes back to the top and then drags down to refresh.
 * Responses come from a real HTTP server on another thread, so every check that needs an answer
 * goes through waitFor, which idles the main looper until the condition holds or five seconds
 * pass. The server is one static instance shared by all tests, and a test that stops it starts it
 * again before it ends.
 */
package com.quateno.ttldx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.dzldx.R;
import com.quateno.ttldx.event.OnFavStatusChangedEvent;
import com.quateno.ttldx.ui.LeaderBoardActivity;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The leaderboard tab through the launcher Activity and its fragment, against the stand-in
 * server's video API (47 videos: pages of 20, 20 and 7).
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

    /**
     * Reassigned by every call to startServer, so a later stop(0) closes the instance that is
     * running now.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void firstPageListsTwentyTilesInTwoColumnsInTheRankOrder() {
        IRecyclerView list = open("all");
        // The adapter count includes the footer row that the list adds while it holds items, so 21
        // means twenty tiles.
        waitFor(() -> count(list) == 21);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        List<String> all = tiles(list);
        assertEquals("1 Video 39", all.get(0));
        assertEquals("2 Video 19", all.get(1));
        // Children are indexed by layout order; the first two share a top edge with the second to
        // the right, and the third starts a lower row, which is what two columns look like.
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertTrue(list.getChildAt(2).getTop() > first.getTop());

        // Each call to open builds its own activity and list, so this week list is separate from
        // the one above.
        IRecyclerView week = open("week");
        waitFor(() -> count(week) == 21);
        assertEquals("1 Video 10", tiles(week).get(0));
        assertNotEquals(all, tiles(week));
    }

    @Test
    public void pullDownAtTheTopReplacesTheListWithPageOne() {
        IRecyclerView list = open("month");
        waitFor(() -> count(list) == 21);
        List<String> firstPage = tiles(list);
        // Page two is loaded first so that the refresh has twenty extra rows to drop; a count back
        // at 21 shows the list was replaced rather than added to.
        pushToTheEnd(list);
        waitFor(() -> count(list) == 41);
        pullDown(list);
        waitFor(() -> count(list) == 21);
        assertEquals(firstPage, tiles(list));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAShortPageShowsTheEnd() {
        IRecyclerView list = open("week");
        waitFor(() -> count(list) == 21);
        TextView footer = (TextView) list.getLoadMoreFooterView();
        pushToTheEnd(list);
        // Checked before waitFor idles the looper, so the page-two response cannot have been
        // handled yet.
        assertEquals("Loading…", footer.getText().toString());
        waitFor(() -> count(list) == 41);
        // A full page of twenty leaves the footer hidden, because more may follow.
        assertEquals(View.GONE, footer.getVisibility());
        pushToTheEnd(list);
        assertTrue(tiles(list).contains("40 Video 42"));
        // 48 is 47 tiles plus the footer; the third page brought only 7 rows, fewer than 20, so
        // the footer shows the end text.
        waitFor(() -> count(list) == 48);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("No more videos", footer.getText().toString());
        pushToTheEnd(list);
        assertTrue(tiles(list).contains("47 Video 02"));
    }

    @Test
    public void favChangedEventRebindsTheMatchingTile() {
        IRecyclerView list = open("all");
        waitFor(() -> count(list) == 21);
        TextView fourth = list.getChildAt(3).findViewById(R.id.tv_title);
        TextView fifth = list.getChildAt(4).findViewById(R.id.tv_title);
        // Both titles are overwritten so that a rebind can be seen; only the tile whose video
        // matches the event should get its title back, and the fifth stays stale.
        fourth.setText("stale");
        fifth.setText("stale");
        EventBus.getDefault().post(new OnFavStatusChangedEvent("v042"));
        waitFor(() -> "Video 42".contentEquals(list.getChildAt(3).<TextView>findViewById(R.id.tv_title).getText()));
        assertEquals("stale", list.getChildAt(4).<TextView>findViewById(R.id.tv_title).getText().toString());
    }

    @Test
    public void loadMoreIsRefusedWhileNothingIsListedOrWhileLoading() throws IOException {
        // With the server down the first load fails and the adapter stays empty, so the list lists
        // no footer either.
        server.stop(0);
        IRecyclerView empty = open("all");
        settle();
        // Restarted before the push, so a load-more request would succeed; a count still at 0
        // afterwards shows none was made.
        startServer();
        pushToTheEnd(empty);
        assertEquals(View.GONE, empty.getLoadMoreFooterView().getVisibility());
        settle();
        assertEquals(0, count(empty));

        IRecyclerView list = open("all");
        waitFor(() -> count(list) == 21);
        pushToTheEnd(list);
        // The second push comes while the page-two request is still out; had it been accepted, the
        // count would end at 61 instead of 41.
        pushToTheEnd(list);
        waitFor(() -> count(list) > 21);
        // Lets any extra request arrive before the exact count is checked.
        settle();
        assertEquals(41, count(list));
    }

    @Test
    public void aFailedRequestLeavesTheListAsItWasSaysSoAndCanBeTriedAgain() throws IOException {
        IRecyclerView list = open("all");
        waitFor(() -> count(list) == 21);
        List<String> shown = tiles(list);
        server.stop(0);
        pushToTheEnd(list);
        settle();
        pullDown(list);
        settle();
        startServer();
        assertEquals(21, count(list));
        assertEquals(shown, tiles(list));
        assertNotNull(ShadowToast.getLatestToast());
        // After the restart, the refresh and the load-more must both reach the server again; had a
        // failure left the list stuck loading or refreshing, page two would never arrive and
        // waitFor would time out.
        pullDown(list);
        settle();
        pushToTheEnd(list);
        waitFor(() -> count(list) == 41);
    }

    private static IRecyclerView open(String rank) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)
                .putExtra(LeaderBoardActivity.EXTRA_RANK, rank);
        // setup() takes the activity through create, start and resume, so the list is laid out and
        // its first request is made before this returns.
        return Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get().findViewById(R.id.recyclerview);
    }

    private static int count(IRecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * "rank title" of each tile on screen.
     */
    private static List<String> tiles(IRecyclerView list) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rank = list.getChildAt(i).findViewById(R.id.tv_rank);
            // The footer row has no tv_rank view, so it is skipped; only children laid out on
            // screen are read, not every adapter item.
            if (rank != null) {
                tiles.add(rank.getText() + " " + list.getChildAt(i).<TextView>findViewById(R.id.tv_title).getText());
            }
        }
        return tiles;
    }

    private static void pushToTheEnd(IRecyclerView list) {
        // Do-while, so a list already at its end is still dragged once; that drag ends in the idle
        // scroll state that asks for the next page.
        do {
            drag(list, 450, 10);
        } while (list.canScrollVertically(1));
    }

    /**
     * Scrolls to the top, then pulls down.
     */
    private static void pullDown(IRecyclerView list) {
        while (list.canScrollVertically(-1)) {
            drag(list, 10, 450);
        }
        // This last drag starts where the list cannot scroll up, so the list treats it as a pull
        // from the top; 440 px clears the 64 dp threshold while the density is below 6.875.
        drag(list, 10, 450);
    }

    /**
     * A slow drag, so that it ends without a fling.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten even steps, for example step 5 of a drag from 450 to 10 gives y = 450 - 440 * 5
            // / 10 = 230.
            float y = fromY + (toY - fromY) * step / 10;
            // Moves 500 ms apart and the up 1000 ms after the last move keep the speed low, so the
            // gesture stops the scroll instead of starting a fling.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Measured in wall-clock time, in which the server thread answers, not in the SystemClock
        // time that Robolectric controls.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            SystemClock.sleep(10);
            // Runs whatever the response handling posted to the main looper before the condition
            // is checked again.
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Lets any request still on its way arrive.
     */
    private static void settle() {
        // Used where the expected result is that nothing changes, so there is no new state to wait
        // for; it still idles the looper for 500 ms.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
