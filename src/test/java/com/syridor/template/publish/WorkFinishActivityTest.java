/*
 * Drives the hand-off from a render page to WorkFinishActivity against a local ApiServer, and
 * checks that the work ends up recorded, uploaded and bound to server id 5001. The test starts the
 * server on DEFAULT_PORT with a temporary data folder, empties WorkManager, writes two tiny files,
 * and lets AppServiceHelper.openVideoFragment build the intent that starts the finish page. It
 * then polls WorkManager.queryUploadStatus through waitFor until an end state arrives, checks the
 * stored record, and reads the server's own view through post. The server is stopped in a finally
 * block so the port is free for later tests, and tearDown empties the shared FileStorageManager.
 */
package com.syridor.template.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.syridor.base.service.AppServiceHelper;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.template.works.WorkInfo;
import com.syridor.template.works.WorkManager;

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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * The render page hands its video and cover to the work-finished page (AppServiceHelper, as
 * VideoComposeViewModel.goToResultPage does once a render ends; in the app the engine's refused
 * licence stops renders before that). The page records the work, uploads both files to the
 * stand-in's bucket and binds them with /a/video/bind, so the record gets the server's video id.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFinishActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls done every 50 ms for up to 20 seconds, idling Robolectric's main looper for 20 ms each
     * round so that callbacks posted to the main thread by the upload path get to run. Without the
     * idle, the status callback could not be delivered. On timeout the loop simply returns, and
     * the caller's assertions report the outcome.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Sends a form-encoded POST to the local server and returns the body decoded as UTF-8.
     * getInputStream throws on an HTTP error status, so a failing endpoint fails the test instead
     * of returning an empty string.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * FileStorageManager is a single process-wide instance, so whatever the finish page stored is
     * cleared here before the next test.
     */
    @After
    public void tearDown() {
        FileStorageManager.getInstance().clearAll();
    }

    @Test
    public void finishedWorkIsRecordedUploadedAndBound() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder("server"));
        try {
            WorkManager.getInstance().clearAll();
            WorkManager.getInstance().clear();
            File video = temp.newFile("work.mp4");
            // The files only need to exist and be uploadable, so a few bytes each are enough;
            // nothing here decodes them as media.
            Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            File cover = temp.newFile("work.jpg");
            Files.write(cover.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});

            FragmentActivity render = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The id 102 and the name given here are what the stored record must later report as
            // templateId "102" and templateName, and what the server's detail must show as
            // templateId.
            AppServiceHelper.openVideoFragment(render, video.getPath(), cover.getPath(), 102, "动感卡点",
                    "{\"id\":102,\"name\":\"动感卡点\",\"duration\":10}");
            Intent intent = shadowOf(render).getNextStartedActivity();
            assertEquals(WorkFinishActivity.class.getName(), intent.getComponent().getClassName());
            // setup drives the page through create, start and resume. The recording and upload it
            // starts finish asynchronously, which is why the status is polled below.
            Robolectric.buildActivity(WorkFinishActivity.class, intent).setup();

            // This WorkInfo only supplies getLocalId. It carries the same image and video paths as
            // the finish page's record, so the lookup relies on the local id following from those
            // two paths.
            WorkInfo key = new WorkInfo();
            key.imagePath = cover.getPath();
            key.videoPath = video.getPath();
            // Single-element arrays let the lambda store what the callback reports. The start
            // value of -1 matches neither end state, so the loop keeps waiting until a real status
            // arrives.
            int[] status = {-1};
            String[] workId = {null};
            waitFor(() -> {
                WorkManager.getInstance().queryUploadStatus(key.getLocalId(), (localId, id, s) -> {
                    status[0] = s;
                    workId[0] = id;
                });
                // The wait stops on either 3 or 2, the two end states; the test then requires 3
                // together with the server id 5001.
                return status[0] == 3 || status[0] == 2;
            });
            assertEquals(3, status[0]);
            assertEquals("5001", workId[0]);

            List<WorkInfo> works = WorkManager.getInstance().getWorks();
            assertEquals(1, works.size());
            assertEquals("5001", works.get(0).workId);
            assertEquals("动感卡点", works.get(0).templateName);
            assertEquals("102", works.get(0).templateId);
            // Asks the server directly about video 5001. The detail must name the uploaded file
            // and template id 102, which shows that the bind reached the server and not only the
            // local record.
            String detail = post("/a/video/detail", "videoIds=5001");
            assertTrue(detail, detail.contains("work.mp4") && detail.contains("\"templateId\":102"));
        } finally {
            server.stop();
        }
    }
}
