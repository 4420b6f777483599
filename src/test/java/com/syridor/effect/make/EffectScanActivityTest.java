/*
 * Tests the scan screen from its real starting point: the camera screen calls
 * EffectScanActivity.startActivity, and EffectFlow.start runs the intent that produces. The first
 * test runs the whole chain against a local ApiServer, up to the result screen's intent. The
 * second reads only the compression output from the screen's PhotoViewModel. The third replaces
 * the Rx computation scheduler with a TestScheduler and holds connections open, so it can move the
 * 30 s limit forward by hand. tearDown undoes the scheduler hook, storage state and server, so
 * state from one test does not carry into the next.
 */
package com.syridor.effect.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.syridor.base.storage.FileStorageManager;
import com.syridor.effect.EffectFlow;
import com.syridor.effect.entity.EffectEntity;
import com.syridor.effect.entity.MediaEntity;
import com.syridor.effect.finish.EffectFinishActivity;
import com.syridor.effect.photo.PhotoViewModel;
import com.syridor.live.support.CountdownHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubs.server.ApiServer;

/**
 * The scan screen, opened as the camera screen opens it after a shot: compress when needed,
 * upload, /a/effect/image, then the result screen; and its 30 s limit.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectScanActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ApiServer server;

    @After
    public void tearDown() {
        // Removes the computation-scheduler hook set by the timeout test, so later Rx timers run
        // on real time again.
        RxJavaPlugins.reset();
        FileStorageManager.getInstance().clearAll();
        if (server != null) {
            server.stop();
        }
    }

    /** The scan screen for a photo, started through EffectScanActivity.startActivity from the camera screen. */
    private EffectScanActivity scan(EffectEntity effect, MediaEntity media) throws Exception {
        // The camera screen is given its effect extra, as the tab would give it.
        Intent makeIntent = new Intent().setClassName("com.example.clipapp", EffectMakeActivity.class.getName())
                .putExtra("effect_entity", effect);
        EffectMakeActivity make = Robolectric.buildActivity(EffectMakeActivity.class, makeIntent).setup().get();
        EffectScanActivity.startActivity(make, effect, media);
        return EffectFlow.start(shadowOf(make).getNextStartedActivity());
    }

    private MediaEntity media(int width, int height, long length) throws Exception {
        File f = EffectFlow.photo(temp.newFolder(), "shot.jpg", width, height);
        MediaEntity m = new MediaEntity();
        m.originalPath = f.getPath();
        m.width = width;
        m.height = height;
        // A negative length means "use the file's real size"; a positive one sets the size the
        // screen reads, without writing a file that big.
        m.length = length < 0 ? f.length() : length;
        return m;
    }

    @Test
    public void shotIsUploadedProcessedAndOpensTheResult() throws Exception {
        // The server listens on the port the app is set to call and keeps its state in a fresh
        // folder.
        server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder("state"));
        EffectScanActivity activity = scan(EffectFlow.entity(2, "复古胶片"), media(480, 480, -1));
        // The progress dialog is shown as soon as the screen starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScanProgressDialog);

        Intent[] next = new Intent[1];
        // Upload and processing run in the background, so the result intent shows up only after
        // polling.
        assertTrue(EffectFlow.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(EffectFinishActivity.class.getName(), next[0].getComponent().getClassName());
        String serverUrl = next[0].getStringExtra("server_url");
        String effectUrl = next[0].getStringExtra("effect_url");
        assertTrue(serverUrl, serverUrl.startsWith(server.baseUrl() + ApiServer.BUCKET + "/"));
        // The processed object's path has the effect type then step 1: effect-2-1- for type 2.
        assertTrue(effectUrl, effectUrl.contains("/app/result/effect-2-1-"));
        assertEquals(200, ((HttpURLConnection) new URL(effectUrl).openConnection()).getResponseCode());
        // The scan screen finishes itself once it has opened the result.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyPhotosOver2000PxOr5MbAreCompressed() throws Exception {
        // no server: each chain stops at the upload; only the compression step is looked at
        MediaEntity small = media(1900, 1000, -1);
        MediaEntity wide = media(2100, 1000, -1);
        // 5 MiB plus one byte is 5242881, just over 5242880, so the photo counts as too heavy even
        // at 1000x800.
        MediaEntity heavy = media(1000, 800, 5L * 1024 * 1024 + 1);
        List<File> out = new ArrayList<>();
        for (MediaEntity m : new MediaEntity[]{small, wide, heavy}) {
            EffectScanActivity activity = scan(EffectFlow.entity(1, "黑白照片"), m);
            // The provider reads the PhotoViewModel kept for this activity, which is where the
            // scan chain posts its compressed file.
            PhotoViewModel vm = new ViewModelProvider(activity).get(PhotoViewModel.class);
            assertTrue(EffectFlow.waitFor(() -> vm.compressedFile.getValue() != null));
            out.add(vm.compressedFile.getValue());
        }
        // 1900x1000 is under 2000 px on both sides and the file is small, so the original path is
        // passed through unchanged.
        assertEquals(small.originalPath, out.get(0).getPath());
        // 2100 px exceeds the limit on one side, so a new file is written.
        assertNotEquals(wide.originalPath, out.get(1).getPath());
        assertNotEquals(heavy.originalPath, out.get(2).getPath());
        // The compressed files are real outputs, not empty placeholders.
        assertTrue(out.get(1).length() > 0 && out.get(2).length() > 0);
    }

    @Test
    public void noAnswerWithin30SecondsClosesWithATip() throws Exception {
        // countdowns of earlier screens end on their next tick once cancelled
        CountdownHelper.cancel();
        // The pause is just over one second, so each cancelled countdown reaches its next tick and
        // ends before this test's timers start.
        Thread.sleep(1100);
        TestScheduler clock = new TestScheduler();
        // Every Rx timer on the computation scheduler now runs on this clock, which moves only
        // when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // a server that takes the connection and never answers
        List<Socket> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Takes the port the app calls, so uploads connect and then wait with no answer.
        try (ServerSocket silent = new ServerSocket(ApiServer.DEFAULT_PORT)) {
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        // The accepted sockets are kept open so the calls keep waiting; accept
                        // throws once the server socket is closed, which ends the loop.
                        held.add(silent.accept());
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            // A daemon thread does not keep the JVM alive if the loop never exits.
            t.setDaemon(true);
            t.start();
            EffectScanActivity activity = scan(EffectFlow.entity(1, "黑白照片"), media(480, 480, -1));
            ShadowLooper.idleMainLooper();
            // At 29 s of virtual time the limit has not passed, so the screen is still open.
            clock.advanceTimeBy(29, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertTrue(!activity.isFinishing());
            // The last second reaches the 30 s limit: a toast appears and the screen finishes.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals("处理超时，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            // the calls left waiting fail now, so they hold up no later upload
            for (Socket socket : held) {
                // try-with-resources has already closed the server socket by now; closing the held
                // sockets makes the waiting calls fail instead of hanging.
                socket.close();
            }
            // stsRequesting is private state on the FileStorageManager singleton; the wait lasts
            // until the pending credential request has ended.
            java.lang.reflect.Field sts = FileStorageManager.class.getDeclaredField("stsRequesting");
            sts.setAccessible(true);
            EffectFlow.waitFor(() -> {
                try {
                    return !sts.getBoolean(FileStorageManager.getInstance());
                } catch (IllegalAccessException e) {
                    // If the field cannot be read, the wait stops at once instead of running to
                    // its 20 s limit.
                    return true;
                }
            });
        }
    }
}
