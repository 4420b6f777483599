package com.ralrobex.ui.home.clean2;

import static com.ralrobex.CleanerTestFiles.assertNothingToClean;
import static com.ralrobex.CleanerTestFiles.waitUntil;
import static com.ralrobex.CleanerTestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.os.libclean.ScanHelper;
import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.main.SilverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * After a junk scan, "clean home 2" (opened the way the result page's card opens it) shows the
 * junk and its clean button opens the junk clean page ready to clean.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanHome2Test {

    /** Runs a junk scan, then opens the page and waits for its button to read buttonText. */
    private static CleanActivity2 pageAfterScan(int buttonText) throws Exception {
        ScanHelper helper = ScanHelper.getInstance();
        helper.startScanSilently();
        waitUntil(helper::isScanning);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CleanActivity2.class);
        CleanActivity2 page = Robolectric.buildActivity(CleanActivity2.class, open).setup().get();
        TextView button = page.findViewById(R.id.tv_clean_btn);
        waitUntil(() -> page.getString(buttonText).contentEquals(button.getText()));
        return page;
    }

    @Test
    public void showsScannedJunkAndCleanOpensJunkPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(Environment.getExternalStorageDirectory(), "Download/old.apk", 4096);
        CleanActivity2 page = pageAfterScan(R.string.clean);
        TextView button = page.findViewById(R.id.tv_clean_btn);
        assertEquals(page.getString(R.string.clean), button.getText().toString());

        button.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_show_start_clean", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void nothingToCleanSaysSoAndOffersARescan() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CleanActivity2 page = pageAfterScan(R.string.scan_again);
        assertNothingToClean(page);

        // the rescan scans again and finds junk that came since
        write(Environment.getExternalStorageDirectory(), "Download/old.apk", 4096);
        TextView button = page.findViewById(R.id.tv_clean_btn);
        button.performClick();
        waitUntil(() -> page.getString(R.string.clean).contentEquals(button.getText()));
    }
}
