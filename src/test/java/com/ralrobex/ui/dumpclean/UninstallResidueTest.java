/*
 * Plants a residue folder for one package, delivers package-removed intents to the manifest's
 * UninstallResidueReceiver, and checks what it starts. Control runs from the receiver to
 * ClearUnInstallDialog, which gets the residue paths as an extra, then from the clean click to a
 * deletion the test must wait for. The last-shown time in prefs limits the dialog to once per
 * hour, and the activity tracker can hold it back, so setUp clears both before each test.
 */
package com.ralrobex.ui.dumpclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.util.CleanPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An app is removed; the system's broadcast reaches the declared receiver, which offers the
 * residue dialog; cleaning there deletes the app's leftover folders.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallResidueTest {

    private Application app;
    /**
     * The leftover folder of com.gone.app, recreated with a 64-byte file before each test.
     */
    private File residue;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without this, a show recorded by an earlier test would keep the dialog hidden for the
        // hour.
        com.syridor.live.support.PrefsUtil.remove("key_clear_uninstall_show_last_time");
        // activities other tests left in the shared tracker (an install screen on top holds the dialog back)
        com.syridor.live.support.ActivityTracker2.getInstance().getCreatedActivities().clear();
        // Storage must read as mounted, or the folder under the external root cannot be found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        residue = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app");
        new File(residue, "files").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(residue, "files/x.dat"))) {
            out.write(new byte[64]);
        }
    }

    /**
     * The package travels as the URI's scheme-specific part; replacing true marks an update, not
     * an uninstall.
     */
    private Intent removed(String pkg, boolean replacing) {
        return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
    }

    /**
     * Robolectric registers the manifest's receivers with their actions only, so a broadcast that
     * carries package: data never matches them; the intent goes to the declared receiver directly.
     */
    private void deliver(Intent intent) {
        boolean declared = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof UninstallResidueReceiver
                    && w.getIntentFilter().hasAction(intent.getAction())) {
                w.getBroadcastReceiver().onReceive(app, intent);
                declared = true;
            }
        }
        assertTrue("receiver declared", declared);
    }

    @Test
    public void removedAppWithResidueShowsDialogAndCleanDeletesIt() throws Exception {
        deliver(removed("com.gone.app", false));
        ShadowLooper.idleMainLooper();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull("dialog started", shown);
        assertEquals(ClearUnInstallDialog.class.getName(), shown.getComponent().getClassName());
        // The first path handed over is the residue folder itself, not a file inside it.
        assertEquals(residue.getAbsolutePath(), shown.getStringArrayListExtra("path").get(0));

        ClearUnInstallDialog dialog = Robolectric.buildActivity(ClearUnInstallDialog.class, shown).setup().get();
        TextView clean = dialog.findViewById(R.id.tv_clean);
        clean.performClick();
        // Deletion does not finish within the click, so the test polls for up to 5 seconds, idling
        // the looper each round.
        long end = System.currentTimeMillis() + 5000;
        while (residue.exists() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(residue.exists());
        assertTrue(clean.isSelected());
    }

    @Test
    public void updateOrNoResidueShowsNothing() {
        // An update of com.gone.app, and an uninstall of com.clean.app, which has no folder, must
        // both start nothing.
        deliver(removed("com.gone.app", true));
        deliver(removed("com.clean.app", false));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dialogShowsAtMostOncePerHour() {
        // Records a show just now, so the removal that follows falls inside the hour: no dialog
        // opens and the folder stays.
        CleanPreferences.recordClearUninstallShow();
        deliver(removed("com.gone.app", false));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(residue.exists());
    }
}
