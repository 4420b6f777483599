/*
 * Checks the wallpaper guide opened from DebugInfoActivity. Clicking the wallpaper status starts
 * WallpaperActivity, which starts the system's ACTION_CHANGE_LIVE_WALLPAPER preview for
 * LiveWallpaperService; a cancelled result then closes the page without storing success. The
 * guide's once-a-day limit is kept in PrefsUtil keys for the last showing time and the count.
 * setUp therefore resets those keys, the cached ad config and the AdConfigManager singleton before
 * each test. It also sets the device up with storage permission, the live-wallpaper feature and a
 * picker activity that resolves.
 */
package com.syridor.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdSdkManager;
import com.syridor.app.R;
import com.syridor.app.person.DebugInfoActivity;
import com.syridor.live.component.LiveWallpaperService;
import com.syridor.live.support.PrefsUtil;
import com.xs.ads.wallpaper.WallpaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The wallpaper guide opens the system's live-wallpaper preview of the app's own wallpaper service. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGuideTest {

    /**
     * The application whose shadow holds the granted permission and the package manager setup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceWithLiveWallpapers() throws Exception {
        // the framework's clock (DateUtils.isToday) starts at 1970 under Robolectric; the app stamps real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Clears the AdConfigManager singleton by reflection, so it is built again after the
        // cached config is written, not left from an earlier test.
        Field field = AdConfigManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // The cached ad config is stored under a key that ends in the CSJ app id.
        PrefsUtil.putString("key_cache_ad_" + AdSdkManager.getCsjAppId(), "{\"sdkConfig\":{\"csj\":\"5001\"}}");
        // A last time of 0 and a count of 0 allow today's first showing; one showing raises the
        // count to 1.
        PrefsUtil.putLong("outside_set_wallpaper_lasttime", 0);
        PrefsUtil.putInt("outside_set_wallpaper_count", 0);
        PrefsUtil.putBoolean("key_wall_paper_success", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        // Registers a default activity for ACTION_CHANGE_LIVE_WALLPAPER, so resolving that intent
        // finds a picker and the preview can be started.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "com.android.wallpaper.livepicker";
        chooser.activityInfo.name = "com.android.wallpaper.livepicker.LiveWallpaperChange";
        chooser.isDefault = true; // its filter has CATEGORY_DEFAULT, which Intent.resolveActivity asks for
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), chooser);
    }

    @Test
    public void guideOpensThePreviewOfTheAppsWallpaper() {
        DebugInfoActivity debug = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        debug.findViewById(R.id.wallpaper_status).performClick();

        Intent guide = shadowOf(debug).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(WallpaperActivity.class.getName(), guide.getComponent().getClassName());
        // One showing sets the guide-showing flag and raises the daily count from 0 to 1.
        assertTrue(PrefsUtil.getBoolean("key_wall_paper_guide_showing", false));
        assertEquals(1, PrefsUtil.getInt("outside_set_wallpaper_count", 0));

        // WallpaperActivity is built from the guide intent itself, so its extras reach the page
        // that starts the preview.
        WallpaperActivity page = Robolectric.buildActivity(WallpaperActivity.class, guide).setup().get();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The preview's component extra must name this app's own wallpaper service.
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // the user backs out of the preview: nothing is stored as set, the guide closes
        shadowOf(page).receiveResult(preview, Activity.RESULT_CANCELED, null);
        // Finishing on RESULT_CANCELED leaves key_wall_paper_success at false.
        assertTrue(page.isFinishing());
        assertFalse(PrefsUtil.getBoolean("key_wall_paper_success", false));
    }

    @Test
    public void guideShowsAtMostOncePerDay() {
        DebugInfoActivity debug = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        // The first call returns true and starts the guide. That start is removed so the null
        // check below sees only starts made by the second call.
        assertTrue(WallpaperUtil.setWallpaperFromOutside(debug));
        shadowOf(debug).getNextStartedActivity();
        // A second call on the same day returns false and starts nothing, because today's count is
        // already 1.
        assertFalse(WallpaperUtil.setWallpaperFromOutside(debug));
        assertNull(shadowOf(debug).getNextStartedActivity());
    }
}
