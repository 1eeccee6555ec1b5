/*
 * Robolectric test for OnScrollDownListener's paging callback on a 20-row list. Rows are moved
 * with scrollBy, which never changes the scroll state. After each move the test calls
 * onScrollStateChanged with the idle state by hand, as if the list had come to rest. The anonymous
 * subclass records each onScroll direction and state, and each onMore call. The test then checks
 * that only the stop at the bottom after a downward move adds "more".
 */
package com.sellavel.workscoming.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of the lists: the next page is asked for only when the list comes to rest on its last
 * row after scrolling down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnScrollDownListenerTest {

    @Test
    public void asksForMoreWhenItStopsAtTheEndAfterScrollingDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Twenty 100px rows give 2000px of content in a 500px view, so the furthest the
                // list can scroll is 1500px.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // One list records both callbacks, so the assertion also checks that onMore comes after
        // the onScroll of the same stop.
        final List<String> events = new ArrayList<>();
        OnScrollDownListener listener = new OnScrollDownListener(manager) {
            @Override
            public void onScroll(boolean isScrollDown, int newState) {
                // newState is the raw scroll state, so "0" in the events is SCROLL_STATE_IDLE.
                events.add((isScrollDown ? "down " : "up ") + newState);
            }

            @Override
            public void onMore() {
                events.add("more");
            }
        };
        recyclerView.addOnScrollListener(listener);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(200, 500));
        shadowOf(Looper.getMainLooper()).idle();

        // Halfway down: no more yet.
        recyclerView.scrollBy(0, 800);
        // At 800px rows 8 to 12 are on screen and the last row is not, so only "down 0" is
        // recorded.
        listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        // At the end.
        recyclerView.scrollBy(0, 5000);
        // The layout manager clamps the 5000px request to the 700px left, stopping at 1500px with
        // row 19 fully shown, so "down 0" is followed by "more".
        listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        // Back up a little: the last row is still shown, but the list moved up.
        recyclerView.scrollBy(0, -30);
        // At 1470px row 19 is still partly on screen, but the last move was upward, so only "up 0"
        // is recorded.
        listener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);

        assertEquals("[down 0, down 0, more, up 0]", events.toString());
    }
}
