/*
 * Static helpers for the cleaner tests; the private constructor keeps the class from being
 * instantiated.
 */
package com.ralrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * For the cleaner tests: the files a test puts on the device, a wait for the scans and cleans
 * that the app runs on its worker threads, and what a cleaner home shows when nothing is to clean.
 */
public final class CleanerTestFiles {

    private CleanerTestFiles() {
    }

    /** A file of the given size under root: head (a picture's first bytes) then zeros. */
    public static File write(File root, String path, byte[] head, int bytes) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        byte[] data = new byte[bytes];
        // head must be no longer than bytes, or arraycopy throws; the bytes after head stay zero.
        System.arraycopy(head, 0, data, 0, head.length);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    public static File write(File root, String path, int bytes) throws IOException {
        // An empty head gives a file of zeros only.
        return write(root, path, new byte[0], bytes);
    }

    /** Runs the main looper and real time until done (20 s at most), and fails if it never is. */
    public static void waitUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles up to 200 ms of main-looper time and then sleeps 20 ms of real
            // time, so posted UI work and worker threads both move forward.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one met at the last moment passes
        // and a timeout fails.
        assertTrue(done.getAsBoolean());
    }

    /** A cleaner home after a scan that found nothing: the rescan button and the tip, no size. */
    public static void assertNothingToClean(Activity home) {
        // After an empty scan the button carries the rescan label instead of a clean action.
        assertEquals(home.getString(R.string.scan_again),
                ((TextView) home.findViewById(R.id.tv_clean_btn)).getText().toString());
        TextView tip = home.findViewById(R.id.tv_tip_no_garbage);
        assertTrue(tip.isShown());
        assertEquals(home.getString(R.string.so_beautiful), tip.getText().toString());
        assertFalse("no size over the tip", home.findViewById(R.id.tv_size).isShown());
    }
}
