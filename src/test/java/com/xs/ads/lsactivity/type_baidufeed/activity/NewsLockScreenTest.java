package com.xs.ads.lsactivity.type_baidufeed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syridor.adconfig.AdSdkManager;
import com.syridor.app.main.MainActivity;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.SdkInitializer;
import com.xs.ads.lsactivity.R;
import com.xs.ads.receive.LSHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's desk check opens the news lock screen; it shows Baidu's channels; the content stand-in has no news, so a channel shows its empty state. */
@RunWith(RobolectricTestRunner.class)
public class NewsLockScreenTest {

    @Before
    public void setUp() {
        LSHelper.isLKSClose = false;
    }

    @Test
    public void mainScreenStartWithTheOutsideSwitchOnOpensTheNewsLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.init(); // the start-up task gives the ad layer the app id the config must name
        CloudSwitchConfig config = new CloudSwitchConfig();
        config.switchX = 1;
        config.requestId = AdSdkManager.getCsjAppId();
        AdManager2.getInstance(app).setSwitchConfig(config);

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
        } while (!BaiduNewsLSActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void channelsShowAndAnEmptyFeedOffersRetry() {
        // the system recreates the screen (its channel pages come back from saved state)
        BaiduNewsLSActivity page = Robolectric.buildActivity(BaiduNewsLSActivity.class).setup().recreate().get();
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
