/*
 * Drives the junk scan-and-clean flow end to end under Robolectric, and checks how cleaned sizes
 * add up as bytes. The first test puts three files on the shadow external storage and opens the
 * junk page through CleanNavigator. It starts the shared ScanHelper singleton, deselects one
 * result group and presses the stop button. It then steps the main looper, forcing the cleaning
 * page's Lottie animations to their end, until the clean service intent appears, runs that intent
 * by hand, and checks the result page and which files survived. The second test clears two
 * preference keys and adds two sizes, one of them beyond the int range.
 */
package com.ralrobex.ui.dumpclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.os.libclean.BackgroundDoSomethingService;
import com.os.libclean.ScanHelper;
import com.os.libclean.mode.SelectItem;
import com.os.libclean.mode.TreeNode;
import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.dumpclean.CleanPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The junk page opened through CleanNavigator shows the scan result; "clean" runs the cleaning
 * page and hands the selection to the clean service, which deletes exactly what was selected.
 */
@RunWith(RobolectricTestRunner.class)
public class SilverCleanTest {

    /**
     * Creates any missing parent folders and then writes the given number of zero bytes, so the
     * file's length equals bytes; for example, write(f, 200) gives a 200-byte file. It returns the
     * same File so that later exists() checks can use it.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void scanResultThenCleanDeletesSelectedJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow storage is marked mounted before its root is read, so the files below are
        // written under the same root the scan looks at.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // The apk is expected to be found and deleted, and the residue is expected to be found but
        // then deselected. The text document is the control that no clean should touch.
        File apk = write(new File(root, "Download/old.apk"), 200);
        File residue = write(new File(root, "Android/data/com.gone.app/files/x.dat"), 120);
        File unrelated = write(new File(root, "Documents/note.txt"), 10);

        // The junk page is opened first: CleanNavigator then commits the last result
        // (ScanHelperUtil.stopScan drops its selected items), and the page waits for the scan.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openSilverDirect(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), open.getComponent().getClassName());
        // Building the page from the intent that CleanNavigator recorded keeps any extras it
        // carries.
        SilverActivity silver = Robolectric.buildActivity(SilverActivity.class, open).setup().get();

        ScanHelper helper = ScanHelper.getInstance();
        helper.startScanSilently();
        // The loop alternates idling the main looper with short real sleeps until isScanning
        // reports true or 20 seconds pass, so a hung scan cannot block the run.
        long end = System.currentTimeMillis() + 20000;
        while (!helper.isScanning() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("scan finished", helper.isScanning());
        // Ten more rounds of idling and 20 ms sleeps let posted result updates reach the page
        // before the selection is edited.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the user keeps the residue
        for (TreeNode group : helper.getGroups()) {
            // The group is matched by its exact name literal. setSelectState(0) on each of its
            // children is what leaves the residue file on disk, as the last assertions check.
            if ("卸载残留".equals(group.getName())) {
                for (SelectItem item : group.getChildren()) {
                    item.setSelectState(0);
                }
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("scan result list shown",
                silver.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ScanFinishFragment);

        // The click on btn_stop leads to the fragment that the loop below looks up by the tag
        // cleaningF.
        silver.findViewById(R.id.btn_stop).performClick();
        Intent clean = null;
        boolean animationEnded = false;
        // real time as well: the composition loads and the clean runs on worker threads
        for (long stop = System.currentTimeMillis() + 15000; clean == null && System.currentTimeMillis() < stop; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // Under Robolectric the cleaning page's Lottie drawable is never told its window is
            // visible, so it holds its play request; the test runs the animation to its end.
            androidx.fragment.app.Fragment cleaning = silver.getSupportFragmentManager().findFragmentByTag("cleaningF");
            LottieAnimationView anim = cleaning == null || cleaning.getView() == null
                    ? null : cleaning.getView().findViewById(R.id.lottie_anim_view);
            // animationEnded makes the first animation end only once. After that, the end view's
            // drawable is ended on every round until the service shows up.
            if (!animationEnded && anim != null && anim.getDrawable() instanceof LottieDrawable) {
                ((LottieDrawable) anim.getDrawable()).endAnimation();
                animationEnded = true;
            }
            // the clean starts once the end animation has played
            LottieAnimationView endView = animationEnded && cleaning != null && cleaning.getView() != null
                    ? cleaning.getView().findViewById(R.id.lottie_end_view) : null;
            if (endView != null && endView.getDrawable() instanceof LottieDrawable) {
                ((LottieDrawable) endView.getDrawable()).endAnimation();
            }
            // getNextStartedService pops one intent per call, so a non-matching intent is
            // discarded and the next round looks at the one after it.
            Intent next = shadowOf(app).getNextStartedService();
            // services other screens started earlier in this JVM are passed over
            if (next != null && next.getComponent() != null && BackgroundDoSomethingService.class.getName().equals(next.getComponent().getClassName())) {
                clean = next;
            }
        }
        assertNotNull("clean service started", clean);
        assertEquals(BackgroundDoSomethingService.class.getName(), clean.getComponent().getClassName());
        // Robolectric only records a service start. handleIntent runs the service's work
        // synchronously here, so the deletion has finished before the checks below.
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, clean).create().handleIntent();

        // the result page shows the cleaned size and a recommend card
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // One second of looper time before this lookup lets the page swap to the result fragment.
        androidx.fragment.app.Fragment result = silver.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(result instanceof com.ralrobex.ui.dumpclean.CleanResultFragment);
        android.view.View page = result.getView();
        // A width and height above zero show that the page was measured and laid out, not only
        // inflated.
        assertTrue("result page laid out", page.getWidth() > 0 && page.getHeight() > 0);
        android.widget.TextView desc = page.findViewById(R.id.tv_clean_desc);
        // The displayed text is used as the failure message, so a mismatch shows what the page
        // actually said.
        assertTrue(desc.getText().toString(), desc.isShown() && desc.getText().toString().startsWith("本次共清理"));
        android.view.View card = page.findViewById(R.id.recommend_view);
        assertTrue("recommend card shown", card.isShown() && card.getHeight() > 0);

        // Only the selected apk is gone. The deselected residue and the unrelated document remain.
        assertFalse(apk.exists());
        assertTrue(residue.exists());
        assertTrue(unrelated.exists());
    }

    @Test
    public void cleanedSizesAddUpAsBytes() {
        // Both keys are removed first so that values written earlier in the JVM do not add to the
        // sums.
        com.syridor.live.support.PrefsUtil.remove(CleanPrefs.SIZE_TOTAL_KEY);
        com.syridor.live.support.PrefsUtil.remove(CleanPrefs.getTodayKey());
        // 5 * 1024^3 = 5368709120, which is past Integer.MAX_VALUE, so the sums below hold only if
        // the sizes stay longs throughout.
        long big = 5L * 1024 * 1024 * 1024;
        CleanPrefs.addCleanSize(big);
        CleanPrefs.addCleanSize(100);
        // The total and today's size both become 5368709220, while the last-clean size is only the
        // latest addition, 100.
        assertEquals(big + 100, CleanPrefs.getTotalCleanSize(0));
        assertEquals(100, CleanPrefs.getLastCleanSize(0));
        assertEquals(big + 100, CleanPrefs.getTodayCleanSize(0));
    }
}
