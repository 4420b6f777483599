/*
 * Starts the stub ApiServer over a state folder holding one work, 5001, whose video and cover keys
 * point at files under oss/clipapp. It then asks VideoShareLoader for share info three times. The
 * bound id succeeds with the video's URL under the server's base URL, an unknown id reports
 * failure, and an empty id fails before fetchShareInfo returns. Answers arrive through the Answer
 * callback, which waitFor polls while idling the main looper.
 */
package com.syridor.live.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.syridor.template.detail.bean.DetailShareInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/** Share data of an uploaded work: the bound work's video file; an unknown or empty id fails. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Records a single callback. The fields are volatile because the test thread polls them while
     * another thread may write them.
     */
    private static final class Answer implements ShareInfoCallback {
        volatile boolean done;
        volatile DetailShareInfo info;

        @Override
        public void onSuccess(@Nullable DetailShareInfo detailShareInfo) {
            // info is written before done, so a poller that sees done also sees info.
            info = detailShareInfo;
            done = true;
        }

        @Override
        public void onFailure() {
            // Failure leaves info null, which is how the asserts tell it from success.
            done = true;
        }
    }

    /**
     * Polls for up to 10 seconds and returns quietly on timeout; the asserts after each call then
     * fail instead.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void boundWorkSharesItsVideoAndUnknownIdsFail() throws Exception {
        File state = temp.newFolder("server");
        // The video key app/work/w.mp4 in state.json names this folder's w.mp4, and the URL assert
        // expects it served as clipapp/app/work/w.mp4 under the base URL.
        File work = new File(state, "oss/clipapp/app/work");
        assertTrue(work.mkdirs());
        Files.write(new File(work, "w.mp4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(work, "w.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(state, "state.json").toPath(), ("{\"works\":{\"5001\":{\"videoKey\":\"app/work/w.mp4\","
                + "\"coverKey\":\"app/work/w.png\",\"templateId\":101}}}").getBytes(StandardCharsets.UTF_8));
        // stop runs in finally, so a failed assert still frees DEFAULT_PORT for the next test.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, state);
        try {
            Answer bound = new Answer();
            VideoShareLoader.INSTANCE.fetchShareInfo("5001", bound);
            waitFor(() -> bound.done);
            assertTrue(bound.info.shareVideoFile());
            assertEquals(server.baseUrl() + "clipapp/app/work/w.mp4", bound.info.getUrl());
            // The title is not written in state.json, so it comes from the server's own answer.
            assertEquals("夏日相册", bound.info.getTitle());

            Answer unknown = new Answer();
            VideoShareLoader.INSTANCE.fetchShareInfo("9999", unknown);
            waitFor(() -> unknown.done);
            assertTrue(unknown.done);
            assertNull(unknown.info);

            Answer empty = new Answer();
            VideoShareLoader.INSTANCE.fetchShareInfo("", empty);
            // There is no waitFor here: an empty id must call onFailure synchronously inside
            // fetchShareInfo.
            assertTrue("an empty id fails at once", empty.done);
            assertNull(empty.info);
        } finally {
            server.stop();
        }
    }
}
