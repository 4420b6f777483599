/*
 * Follows the cleaner from its launcher splash to HomeTabActivity, then exercises the home's clean
 * page after a real junk scan. The first test resolves NavigationActivity from the manifest's
 * launcher entries, waits for the splash to start the home, and checks the two-page pager and the
 * bottom bar. homeAfterScan resets the ScanHelper singleton, drives the home's lifecycle step by
 * step and waits for the clean button's text, which the last two tests then read.
 */
package com.ralrobex.ui.navigation;

import static com.ralrobex.CleanerTestFiles.assertNothingToClean;
import static com.ralrobex.CleanerTestFiles.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.os.libclean.ScanHelper;
import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.main.SilverActivity;
import com.ralrobex.ui.home.HomeTabActivity;
import com.ralrobex.ui.widget.HomeBottomView;
import com.syridor.live.support.CleanSpaceFragment;
import com.syridor.live.support.HomeCleanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's own launcher entry (its splash) goes on to the cleaner home, whose pager and
 * bottom bar hold the "clean" and "space" pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanerEntryTest {

    @Test
    public void launcherSplashOpensHomeWithCleanAndSpaceTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the splash is one of the app's launcher entries
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Intent launch = null;
        // Keeps the entry whose activity is NavigationActivity. launch stays null if the manifest
        // does not list it as a launcher activity, and the assertion reports that.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (NavigationActivity.class.getName().equals(info.activityInfo.name)) {
                launch = new Intent(launcher).setClassName(app, info.activityInfo.name);
            }
        }
        assertNotNull("NavigationActivity is a launcher entry", launch);

        ActivityController<NavigationActivity> splash = Robolectric.buildActivity(NavigationActivity.class, launch).setup();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds. Each pass idles the main looper, checks for a started
        // activity and sleeps 20 ms so background work can finish.
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("splash went on", next);
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Builds the home from the exact intent the splash started, so any extras the splash set
        // reach it.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager pager = home.findViewById(R.id.content_main);
        // There are two pages: index 0 is clean and index 1 is space, matching the two children of
        // the bottom bar.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("the clean page comes first", 0, pager.getCurrentItem());
        List<Class<?>> pages = new ArrayList<>();
        // The pages are checked by fragment class in the activity's fragment manager, not by pager
        // position.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            pages.add(f.getClass());
        }
        assertTrue(pages.toString(), pages.contains(HomeCleanFragment.class));
        assertTrue(pages.toString(), pages.contains(CleanSpaceFragment.class));

        HomeBottomView bar = home.findViewById(R.id.bottom_view);
        assertEquals(2, bar.getChildCount());
    }

    /** Starts the home as a fresh process does and waits for its scan to end on buttonText. */
    private static HomeTabActivity homeAfterScan(int buttonText) throws Exception {
        // a fresh process: the home starts the junk scan itself
        java.lang.reflect.Field instance = ScanHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        ScanHelper helper = ScanHelper.getInstance();
        // Only create runs here, so the lifecycle callback can be registered before any fragment
        // resumes.
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).create();
        HomeTabActivity home = controller.get();
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                // on a device a small scan ends on its worker threads while the main thread still
                // draws the home's first frame, before the page's posted calls run
                long scanEnd = System.currentTimeMillis() + 20000;
                try {
                    // Holds the main thread for up to 20 seconds until isScanning turns true, but
                    // only for HomeCleanFragment; other fragments pass straight through.
                    while (f instanceof HomeCleanFragment && !helper.isScanning() && System.currentTimeMillis() < scanEnd) {
                        Thread.sleep(20);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }, false);
        // The rest of the lifecycle runs here, with the callback already in place. By its end the
        // scan must have reached the state the assertion checks.
        controller.start().postCreate(null).resume().visible();
        assertTrue("scan finished", helper.isScanning());

        TextView button = home.findViewById(R.id.tv_clean_btn);
        waitUntil(() -> home.getString(buttonText).contentEquals(button.getText()));
        return home;
    }

    @Test
    public void cleanPageScansJunkAndItsButtonOpensTheJunkClean() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // An 8192-byte apk under Download gives the scan junk to find, so the button should
            // end on clean and the size text should be filled in.
            out.write(new byte[8192]);
        }

        HomeTabActivity home = homeAfterScan(R.string.clean);
        TextView button = home.findViewById(R.id.tv_clean_btn);
        String clean = home.getString(R.string.clean);
        assertEquals("scan found junk", clean, button.getText().toString());
        TextView size = home.findViewById(R.id.tv_size);
        assertTrue(size.getText().length() > 0);

        button.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_show_start_clean", false));
    }

    @Test
    public void cleanPageWithNothingToCleanSaysSoAndOffersARescan() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No file is written, so the wait is for scan_again instead.
        HomeTabActivity home = homeAfterScan(R.string.scan_again);
        assertNothingToClean(home);
    }
}
