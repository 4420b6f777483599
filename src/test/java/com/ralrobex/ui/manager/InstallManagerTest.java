/*
 * Installs fake user apps in the package manager, loads them into the shared CleanDataManager, and
 * opens InstallManagerActivity. It then checks the listed rows, their group headers, the tab
 * title, and the uninstall and removal paths. The helpers read the AppListFragment's ListView
 * through its adapter: rowOf finds an app row by label, and headerOf walks up from it to the group
 * header. CleanDataManager lives for the whole JVM, so the @Before step must prune it before any
 * test builds the activity.
 */
package com.ralrobex.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.UninstallResidueReceiver;
import com.syridor.live.support.CleanDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The installed-apps manager lists the user apps the package manager holds, and uninstall
 * asks the system to delete the package.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallManagerTest {

    /**
     * CleanDataManager is one instance for the whole JVM: apps earlier tests installed in their own
     * package manager are still cached. Drop those this test's package manager does not know.
     */
    @Before
    public void dropAppsOfEarlierTests() {
        CleanDataManager apps = CleanDataManager.getInstance();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Both key sets are copied, so the loop walks a fixed snapshot while cancelLoad is called
        // for entries in it.
        java.util.Set<String> cached = new java.util.HashSet<>(apps.getInstalledApps().keySet());
        cached.addAll(apps.getRunningApps().keySet());
        for (String pkg : cached) {
            try {
                // getPackageInfo throws NameNotFoundException for a package this test's package
                // manager lacks, which marks the cached entry as left over from an earlier test.
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                apps.cancelLoad(pkg);
            }
        }
        // Runs whatever the cancellations posted to the main looper before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PackageInfo userApp(String pkg, String label) {
        // Defaults to an install ten days ago: 10 × 24 × 3600 × 1000 = 864,000,000 ms, well past
        // the three-day window for recent installs.
        return userApp(pkg, label, 10L * 24 * 3600 * 1000);
    }

    private static PackageInfo userApp(String pkg, String label, long installedAgo) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = 0;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        return info;
    }

    private static ListView userList(InstallManagerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only an AppListFragment whose view exists and holds R.id.listview counts. The method
            // returns null if none does, which the tests assert against.
            if (f instanceof AppListFragment && f.getView() != null) {
                ListView list = f.getView().findViewById(R.id.listview);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first app row whose name equals label, skipping header rows, or -1
     * when there is none. Every adapter item is cast to AppItem, so all items must be one.
     */
    private static int rowOf(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            AppListFragment.AppItem app = (AppListFragment.AppItem) item;
            if (app.isAppItem() && label.equals(app.app.appName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Steps up from row to the nearest header and returns its title. A header must exist at or
     * above row, or the index runs below zero.
     */
    private static String headerOf(ListView list, int row) {
        while (!((AppListFragment.AppItem) list.getAdapter().getItem(row)).isHeader()) {
            row--;
        }
        return ((AppListFragment.AppItem) list.getAdapter().getItem(row)).title;
    }

    @Test
    public void installedUserAppIsListedAndUninstallAsksTheSystem() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(userApp("com.example.notes", "Notes Plus"));
        CleanDataManager.getInstance().loadApp("com.example.notes", true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(userApp("com.example.fresh", "Fresh Cam", 3600 * 1000L));
        CleanDataManager.getInstance().loadApp("com.example.fresh", true);

        InstallManagerActivity activity = Robolectric.buildActivity(InstallManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = userList(activity);
        assertNotNull(list);
        int row = rowOf(list, "Notes Plus");
        // An app row cannot be at index 0, since headerOf needs a header above it.
        assertTrue(row > 0);
        // apps installed in the last three days are grouped apart from the "commonly used" ones
        assertTrue(headerOf(list, row), headerOf(list, row).startsWith("常用应用"));
        assertEquals("最近安装(1)", headerOf(list, rowOf(list, "Fresh Cam")));

        // Builds the row view straight from the adapter, so its text and uninstall button can be
        // checked without a laid-out list.
        android.view.View rowView = list.getAdapter().getView(row, null, list);
        assertEquals("Notes Plus", ((TextView) rowView.findViewById(R.id.appname)).getText().toString());
        assertEquals("V2.1", ((TextView) rowView.findViewById(R.id.appversion)).getText().toString());
        rowView.findViewById(R.id.uninstall_btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, next.getAction());
        assertEquals("package:com.example.notes", next.getDataString());
    }

    @Test
    public void removedAppLeavesTheList() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(userApp("com.example.gone", "Gone App"));
        CleanDataManager.getInstance().loadApp("com.example.gone", true);
        InstallManagerActivity activity = Robolectric.buildActivity(InstallManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = userList(activity);
        assertTrue(rowOf(list, "Gone App") > 0);

        // the system removes the app and tells the app's declared receiver
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.gone");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));
        boolean declared = false;
        // Delivers the removal intent by hand to every registered UninstallResidueReceiver whose
        // filter has ACTION_PACKAGE_REMOVED. The declared flag records that at least one was
        // found.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof UninstallResidueReceiver && w.getIntentFilter().hasAction(removed.getAction())) {
                w.getBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), removed);
                declared = true;
            }
        }
        assertTrue("receiver declared", declared);
        // Drains the main looper so updates posted after the broadcast reach the list before it is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, rowOf(list, "Gone App"));
    }

    @Test
    public void tabTitlesCountUserAndSystemApps() {
        InstallManagerActivity activity = Robolectric.buildActivity(InstallManagerActivity.class).setup().get();
        // The first tab's count is checked against the size of CleanDataManager's running-apps
        // map, whatever earlier tests left in it after pruning.
        int users = CleanDataManager.getInstance().getRunningApps().size();
        TextView firstTab = (TextView) ((com.ogaclejapan.smarttablayout.SmartTabLayout)
                activity.findViewById(R.id.tab_container)).getTabAt(0);
        assertEquals("个人安装(" + users + ")", firstTab.getText().toString());
    }
}
