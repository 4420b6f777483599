/*
 * Builds the main screen with an optional link in its uri extra and inspects its tab bar and the
 * child fragments of the fragment tagged main. Which tab is selected is read from which child
 * fragment is not hidden. Links get extra looper time because the tab switch they cause arrives
 * later than setup. The last test calls the link parser directly, without any activity.
 */
package com.syridor.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.syridor.app.R;
import com.syridor.app.person.PersonFragment;
import com.syridor.live.support.HomeFragment;
import com.syridor.live.support.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, tab links and the back press. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Passing null leaves the uri extra null, which the tests use for a plain launch; idling
     * afterwards lets work posted during setup finish.
     */
    private static ActivityController<MainActivity> open(String uri) {
        Intent intent = new Intent().putExtra("uri", uri);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static MainFragment tabs(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
    }

    /**
     * Returns the first child that is not hidden, or null when all are hidden or none exist.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : tabs(activity).getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void fiveTabsInOrderHomeFirst() {
        MainActivity activity = open(null).get();
        UiTabLayout layout = activity.findViewById(R.id.tabLayout);
        assertEquals(5, layout.getTabCount());
        // Expected order: index 1 is sign_tab, yet tab=1 in a link opens the Mine tab, so a link's
        // tab number is not a position here.
        String[] tags = {"home_tab", "sign_tab", "effect_tab", "video_tab", "user_tab"};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], layout.getTabAt(i).tag);
        }
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void switchesOffLeaveOutSignAndVideoTabs() {
        // With both switches at 0, five tabs drop to three, and a tag that is not present gives
        // position -1.
        PrefsUtil.putInt("app_sign_tab_status", 0);
        PrefsUtil.putInt("app_video_tab_status", 0);
        MainActivity activity = open(null).get();
        UiTabLayout layout = activity.findViewById(R.id.tabLayout);
        assertEquals(3, layout.getTabCount());
        assertEquals(-1, layout.getTabPosition("sign_tab"));
    }

    @Test
    public void tappingMineShowsPersonFragment() {
        MainActivity activity = open(null).get();
        UiTabLayout layout = activity.findViewById(R.id.tabLayout);
        // Tab positions follow the layout's child order, so the child at the user_tab position is
        // that tab's view.
        layout.getChildAt(layout.getTabPosition("user_tab")).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof PersonFragment);
    }

    @Test
    public void tabLinkOpensMineTab() {
        MainActivity activity = open("/app/main?tab=1").get();
        // The link's tab change needs the clock moved on, so 600 ms of delayed main-looper work is
        // run.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shown(activity) instanceof PersonFragment);
    }

    @Test
    public void firstBackShowsHintSecondLeaves() {
        MainActivity activity = open(null).get();
        // The first press only shows the hint toast; a second press right after finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void parseExtraReadsTabAndChannel() {
        MainTabExtra extra = MainLinkRouter.parseExtra("/app/main?tab=2&channelId=7");
        assertTrue(extra.isMain);
        assertEquals(2, extra.tab);
        assertEquals(7, extra.channelId);
        // A link with another path gives isMain false, tab 0 even though tab=x is present, and
        // channelId -1 when it is absent.
        MainTabExtra other = MainLinkRouter.parseExtra("candy://shenggu.duoduo/template/detail?templateId=3&tab=x");
        assertFalse(other.isMain);
        assertEquals(0, other.tab);
        assertEquals(-1, other.channelId);
    }
}
