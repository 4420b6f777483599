/*
 * Tests UpgradeManager's update flow against ApiServer. checkForUpdate finds a newer version,
 * downloads the APK and shows a ShareDialog; the dialog's positive button hands the file to
 * ApkInstaller, which starts an ACTION_VIEW intent with the APK MIME type. Before the check,
 * several process-wide static fields are reset by reflection through reset, because Robolectric
 * gives each test a new application while static state survives. With no server, the check ends in
 * a failure toast, and ApkInstaller.install refuses a path that does not exist.
 */
package com.syridor.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.syridor.base.R;
import com.syridor.live.support.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/** The update check downloads the new APK, prompts, and hands the APK to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Waits up to 15 seconds, sleeping 50 ms and then idling the main looper, so that the download
     * callbacks and the dialog's show can run.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void newerVersionDownloadsPromptsAndInstalls() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            // Robolectric's StatFs reports no free space unless told, and okdownload checks it
            // before writing the APK, so the download would end in an error without this.
            ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 1_000_000, 1_000_000, 1_000_000);
            // okdownload's instance is process-wide; one made for an earlier test's application
            // would write elsewhere
            reset(com.liulishuo.okdownload.OkDownload.class, "singleton", null);
            // DownloadManager2's initialized flag is cleared so that it sets okdownload up again
            // for this test's application.
            reset(com.syridor.live.support.DownloadManager2.class, "initialized", false);
            // FileProvider keeps the roots it resolved for an earlier test's application (its own temp dirs)
            reset(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
            // an earlier update's success flag, its APK gone since, does not skip the download
            com.syridor.live.support.PrefsUtil.putBoolean(UpgradeManager.DOWNLOAD_SUCCESS_FLAG, true);
            // checkForUpdate returns at once; the request, the download and the dialog all follow
            // asynchronously, hence the wait for a ShareDialog.
            new UpgradeManager().checkForUpdate(activity, false);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShareDialog);
            // Only the positive button hands the downloaded APK on; the resulting intent is taken
            // from the activity's list of started activities.
            dialog.findViewById(R.id.dialog_positive).performClick();
            Intent install = Shadows.shadowOf(activity).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // Only the action and the MIME type are checked, not the URI the intent carries.
            assertEquals(ApkInstaller.APK_MIME_TYPE, install.getType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownShowsFailureToastWhenAsked() throws Exception {
        // No server is started in this test, so the update request cannot connect and the exact
        // failure text asserted below must appear as a toast.
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        new UpgradeManager().checkForUpdate(activity, false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检查失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingApkIsNotHandedOn() {
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // install returns false for a file that does not exist and starts no activity.
        assertFalse(ApkInstaller.install(activity, "/nowhere/app.apk"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Overwrites a private static field. Passing null as the target works only for static fields,
     * and each caller names one that the code under test keeps from one test to the next.
     */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
