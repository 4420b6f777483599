package com.syridor.base.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * Cloud file storage: an upload as the effect, face-fusion and cut-out screens start it (bind the
 * activity, then uploadFile) goes through the real OSS SDK with an STS token to the API stand-in's
 * bucket, and the URL handed back serves the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileStorageManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Records what the manager reports, as a screen's callback would. */
    private static final class Recorder implements TransferCallback {
        volatile String url;
        volatile String failedPath;
        volatile int lastProgress = -1;

        @Override
        public void onProgress(String path, int progress) {
            lastProgress = progress;
        }

        @Override
        public void onSuccess(String path, String result) {
            url = result;
        }

        @Override
        public void onFailure(String path) {
            failedPath = path;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void tearDown() {
        // As MainActivity.onDestroy does: forget the client and every path.
        FileStorageManager.getInstance().clearAll();
    }

    @Test
    public void uploadedPictureIsServedFromTheBucket() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            File picture = temp.newFile("face.jpg");
            byte[] bytes = "not really a jpeg, but bytes to store".getBytes("UTF-8");
            Files.write(picture.toPath(), bytes);

            Recorder callback = new Recorder();
            FileStorageManager.getInstance().bindLifecycle(activity.toString(), activity);
            FileStorageManager.getInstance().uploadFile(picture, callback);
            waitFor(() -> callback.url != null || callback.failedPath != null);

            assertNull(callback.failedPath);
            assertEquals(100, callback.lastProgress);
            assertEquals("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/clipapp/app/image/local/face.jpg",
                    callback.url);
            HttpURLConnection get = (HttpURLConnection) new URL(callback.url).openConnection();
            assertEquals(200, get.getResponseCode());
            try (InputStream in = get.getInputStream()) {
                assertArrayEquals(bytes, in.readAllBytes());
            }

            // A later fetchUrl for the same file is answered from the record.
            Recorder again = new Recorder();
            assertTrue(FileStorageManager.getInstance().fetchUrl(picture.getPath(), again));
            assertEquals(callback.url, again.url);

            // Only video keys are fetched back: a download of the picture's URL reports failure.
            Recorder download = new Recorder();
            FileStorageManager.getInstance().downloadFile(callback.url, download, true);
            assertEquals(callback.url, download.failedPath);
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadFailsWhenTheConfigCannotBeFetched() throws Exception {
        // No server: the config request fails and the waiting upload is told so.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File video = temp.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        Recorder callback = new Recorder();
        FileStorageManager.getInstance().bindLifecycle(activity.toString(), activity);
        FileStorageManager.getInstance().uploadFile(video, callback, true);
        waitFor(() -> callback.failedPath != null);

        assertNotNull(callback.failedPath);
        assertEquals(video.getPath(), callback.failedPath);
        assertNull(callback.url);
    }
}
