/*
 * Checks ShareFileDownloader against a local ApiServer that serves from a temporary folder. The
 * constructor alone starts the download, and DownloadCallback appends either the File or the
 * marker "failure" to results. Tests poll that list while idling the main looper, so results
 * posted to the main thread are delivered.
 */
package com.syridor.sharelib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/** A file is downloaded into the app's files before it is shared; a bad link ends in onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileDownloaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Shared by both callback methods. Entries appear in the order the results arrived.
     */
    private final List<Object> results = new ArrayList<>();

    private final ShareFileDownloader.DownloadCallback callback = new ShareFileDownloader.DownloadCallback() {
        @Override
        public void onSuccess(File file) {
            results.add(file);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s, and stops as soon as any result exists.
     * It never fails on timeout itself; the get(0) that follows does.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadsIntoTheAppFiles() throws Exception {
        // A new folder for each test. The server is stopped in finally, so the port is free again
        // for the next test.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new ShareFileDownloader(activity, server.baseUrl() + "files/pic/sign-banner.png", callback);
            awaitResult();
            File file = (File) results.get(0);
            // The saved name is the last path segment of the URL, and the file sits directly under
            // getFilesDir.
            assertEquals(new File(activity.getFilesDir(), "sign-banner.png").getPath(), file.getPath());
            assertTrue(file.length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void missingFileOrEmptyLinkFails() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new ShareFileDownloader(activity, server.baseUrl() + "files/pic/none.png", callback);
            awaitResult();
            // Started only after the first result arrived, so results holds the missing file's
            // failure first and the empty link's failure second.
            new ShareFileDownloader(activity, "", callback);
            // Same polling as awaitResult, but it waits for a second entry.
            for (int i = 0; i < 400 && results.size() < 2; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(List.of("failure", "failure"), results);
        } finally {
            server.stop();
        }
    }
}
