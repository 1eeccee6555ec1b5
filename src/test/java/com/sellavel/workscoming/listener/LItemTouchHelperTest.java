/*
 * Robolectric tests for how LItemTouchHelper and LItemTouchCallback route row events to an
 * OnItemTouchCallbackListener. setUp builds a five-row list in a real activity, and its adapter
 * hands the shared helper to each BaseHolderImpl it binds. The first test drives a click and a
 * helper-level swipe. The second test toggles the callback's switch and a row's own flag, reading
 * the resulting swipe flags. Both tests read the same recorded event list, so the order of events
 * is checked as well as their content.
 */
package com.sellavel.workscoming.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sellavel.workscoming.holder.BaseHolderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The row events of every list: holders pass clicks and delete buttons through the helper to the
 * screen with the row's position; a row swipes only when the list allows it and the row says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LItemTouchHelperTest {

    private RecyclerView recyclerView;
    private LItemTouchHelper helper;
    /**
     * JUnit makes a new test instance per method, so this list starts empty in each test and holds
     * events in the order the listener received them.
     */
    private List<String> events = new ArrayList<>();
    /**
     * Holds the exact holder passed to onItemViewClick, so the test can check identity and not
     * just position.
     */
    private RecyclerView.ViewHolder clicked;

    private LItemTouchCallback.OnItemTouchCallbackListener listener = new LItemTouchCallback.OnItemTouchCallbackListener() {
        @Override
        public void onSwiped(int adapterPosition) {
            events.add("swiped " + adapterPosition);
        }

        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            // Refuses every move; neither test drags rows.
            return false;
        }

        @Override
        public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
            clicked = viewHolder;
            events.add("click " + viewHolder.getAdapterPosition());
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Must be assigned before the first layout binds rows, because onBindViewHolder reads this
        // field when it runs.
        helper = LItemTouchHelper.newInstance(recyclerView, listener);
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseHolderImpl>() {
            @Override
            public BaseHolderImpl onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Five 50px rows fit in the 500px-high list, so every position 0..4 gets a
                // laid-out holder and findViewHolderForAdapterPosition returns non-null for each.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                BaseHolderImpl holder = new BaseHolderImpl(row);
                // The holder is its own row's click listener; that is the path performClick takes
                // to reach the helper and then the listener.
                row.setOnClickListener(holder);
                return holder;
            }

            @Override
            public void onBindViewHolder(BaseHolderImpl holder, int position) {
                // Only the helper matters to these tests, so the bound data is null.
                holder.onBind(null, helper);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(200, 500));
        // Runs the pending layout pass; without it no holders exist and the lookups in the tests
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clicksAndDeleteButtonsReachTheScreenWithTheRow() {
        RecyclerView.ViewHolder row1 = recyclerView.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder row3 = recyclerView.findViewHolderForAdapterPosition(3);

        row1.itemView.performClick();
        // Calls the helper's onSwiped with the holder directly, as a delete button does, with no
        // swipe gesture involved.
        helper.onSwiped(row3);

        assertSame(row1, clicked);
        // Click first, then swipe, each carrying its row's adapter position (1 and 3).
        assertEquals("[click 1, swiped 3]", events.toString());
    }

    @Test
    public void aRowSwipesOnlyWhenTheListAllowsAndTheRowSaysSo() {
        // A fresh callback that is not attached to any list, so its defaults are what is checked
        // first.
        LItemTouchCallback callback = new LItemTouchCallback(listener);
        BaseHolder row = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(0);

        assertFalse(callback.isItemViewSwipeEnabled());
        assertFalse(callback.isLongPressDragEnabled());
        // Both gates are closed, so the swipe byte is 0.
        assertEquals(0, swipeFlags(callback, row));

        callback.setCanSwipe(true);
        assertTrue(callback.isItemViewSwipeEnabled());
        // The list now allows swiping but the row does not, so it is still 0.
        assertEquals(0, swipeFlags(callback, row));

        row.canSwipe = true;
        // With both open the byte is LEFT (4) | RIGHT (8) = 12.
        assertEquals(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags(callback, row));

        // The direction passed is ignored in the recorded event; only the row's adapter position 0
        // reaches the listener.
        callback.onSwiped(row, ItemTouchHelper.LEFT);
        assertEquals("[swiped 0]", events.toString());
    }

    /**
     * The swipe directions, packed into the swipe-state byte of the movement flags.
     */
    private int swipeFlags(LItemTouchCallback callback, RecyclerView.ViewHolder holder) {
        // ItemTouchHelper packs idle, swipe and drag directions into successive bytes;
        // ACTION_STATE_SWIPE is 1, so this shifts right by 8 and masks one byte, e.g. 12 << 8
        // becomes 12.
        return (callback.getMovementFlags(recyclerView, holder) >> (8 * ItemTouchHelper.ACTION_STATE_SWIPE)) & 0xff;
    }
}
