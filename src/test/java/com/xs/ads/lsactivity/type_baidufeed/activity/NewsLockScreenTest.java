package com.xs.ads.lsactivity.type_baidufeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xs.ads.lsactivity.R;
import com.xs.ads.receive.LSHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** L2: the news lock screen shows Baidu's channels; the content stand-in has no news, so a channel shows its empty state. */
@RunWith(RobolectricTestRunner.class)
public class NewsLockScreenTest {

    @Before
    public void setUp() {
        LSHelper.isLKSClose = false;
    }

    @Test
    public void channelsShowAndAnEmptyFeedOffersRetry() {
        BaiduNewsLSActivity page = Robolectric.buildActivity(BaiduNewsLSActivity.class).setup().get();
        TabLayout tabs = page.findViewById(R.id.feed_tab_bar);
        assertEquals(7, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());

        ShadowLooper.idleMainLooper();
        ViewPager pager = page.findViewById(R.id.feed_demo_pager);
        View empty = pager.findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.loadingView).getVisibility());
        assertEquals("请求失败，稍后再试", ShadowToast.getTextOfLatestToast());
        pager.findViewById(R.id.lock_sv_empty_retry).performClick();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.loadingView).getVisibility());

        // the bottom bar unlocks: the page closes and stays closed for this screen-off
        page.findViewById(R.id.baiduFeedBottomBar).performClick();
        assertTrue(page.isFinishing());
        assertTrue(LSHelper.isLKSClose);
    }
}
