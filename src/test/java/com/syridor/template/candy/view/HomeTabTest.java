/*
 * Shows HomeFragment, or a single TemplateChannelFragment, in a bare activity. It checks what the
 * server's channel list and first channel page produce: the channel tabs in magicIndicator and
 * four template rows in the grid. When the server is down at start, a retry text appears, and
 * clicking it after the server restarts loads the data. TemplateCache is cleared before each test,
 * so cached data can't skip the network path. The helpers walk the view tree by exact text.
 */
package com.syridor.template.candy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syridor.ApiStandIn;
import com.syridor.live.support.HomeFragment;
import com.syridor.live.support.TemplateCache;
import com.syridor.template.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The home tab (MainFragment's home_tab) shows the server's channels and the first channel's grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void clearCache() {
        // Runs before every test, including the one that builds a channel fragment without
        // showHomeTab.
        TemplateCache.getInstance().clear();
    }

    /**
     * Up to 200 × 25 ms, about 5 s, half the wait SignServer.waitFor allows. Returns without
     * failing.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Template rows, not counting the load-more footer the adapter adds. */
    private static int rows(RecyclerView grid) {
        // Throws ClassCastException if the grid holds a different adapter type.
        return ((com.syridor.template.candy.adapter.ChannelAdapter) grid.getAdapter()).getData().size();
    }

    private static RecyclerView grid(FragmentActivity activity) {
        View view = activity.findViewById(R.id.recyclerview);
        // Null until the home fragment's tree holds the recyclerview.
        return view instanceof RecyclerView ? (RecyclerView) view : null;
    }

    private FragmentActivity showHomeTab() throws Exception {
        // the template cache is a process-wide singleton; Robolectric keeps it across tests
        com.syridor.live.support.TemplateCache.getInstance().clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "home_tab").commitNow();
        return activity;
    }

    @Test
    public void homeTabShowsChannelsAndTheFirstPageOfTemplates() throws Exception {
        FragmentActivity activity = showHomeTab();
        // Checks the grid and its adapter first, because rows would throw on a missing grid or a
        // null adapter.
        waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null
                && rows(grid(activity)) >= 4);

        RecyclerView grid = grid(activity);
        // channel 1 holds templates 101-104 on the server; no ads (the ad SDK stand-ins have none)
        assertEquals(4, rows(grid));
        // A fixed measure and layout make the RecyclerView create and bind view holders. Without
        // this pass, findViewHolderForAdapterPosition finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView title = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_view);
        assertEquals("夏日相册", title.getText().toString());

        View tabs = activity.findViewById(R.id.magicIndicator);
        assertTrue(containsText(tabs, "推荐") && containsText(tabs, "卡点") && containsText(tabs, "抠图"));
    }

    @Test
    public void serverDownAtStartShowsRetryThenRetryLoadsTheChannels() throws Exception {
        api.stop();
        FragmentActivity activity = showHomeTab();
        // The retry view is found by its exact text anywhere in the window.
        waitFor(() -> containsText(activity.getWindow().getDecorView(), "加载失败，点击重试"));
        View retry = findText(activity.getWindow().getDecorView(), "加载失败，点击重试");
        assertTrue(retry != null && retry.isShown());

        api.start();
        retry.performClick();
        waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null && rows(grid(activity)) >= 4);
        assertEquals(4, rows(grid(activity)));
        // After loading, the retry view is no longer shown and the tab strip has its channels.
        assertTrue(!retry.isShown() && containsText(activity.findViewById(R.id.magicIndicator), "推荐"));
    }

    @Test
    public void serverDownShowsRetryThenRetryLoadsTheGrid() throws Exception {
        api.stop();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Channel 1 is the channel the home tab loads first, so the same four rows are expected.
        TemplateChannelFragment channel = TemplateChannelFragment.newInstance(1, true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
        // Searches from the window's root view, so the retry text is found even outside the
        // fragment's own view.
        waitFor(() -> containsText(channel.getView().getRootView(), "加载失败，点击重试"));
        View retry = findText(channel.getView().getRootView(), "加载失败，点击重试");
        assertTrue(retry != null && retry.isShown());

        api.start();
        retry.performClick();
        RecyclerView grid = channel.getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows(grid) >= 4);
        assertEquals(4, rows(grid));
    }

    private static boolean containsText(View root, String text) {
        return findText(root, text) != null;
    }

    /**
     * Depth first, and returns the first TextView whose text equals the given text exactly.
     * Returns null when none does.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
