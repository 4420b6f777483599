/*
 * Robolectric tests of the work detail page against a local ApiServer, each started on
 * ApiServer.DEFAULT_PORT and stopped in finally so a failed assertion still frees the port for the
 * next test. The first test seeds the server's state folder with a bound work and saves a matching
 * WorkInfo through WorkManager. It then opens the work from the Mine tab list in MainActivity,
 * builds MyWorkDetailActivity from the Intent that click started, and deletes the work through the
 * share menu and its confirm dialog. The second test starts the page directly for a work the
 * server does not know, and checks that the work's own template JSON still fills the page.
 */
package com.syridor.template.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syridor.app.main.MainActivity;
import com.syridor.app.main.UiTabLayout;
import com.syridor.template.R;
import com.syridor.template.works.WorkInfo;
import com.syridor.template.works.WorkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * A work in the works list (Mine tab) opens its detail page, which shows the work's template
 * from /a/video/detail; deleting it from the page's menu removes the record and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorkDetailActivityTest {

    /**
     * Each test gets a fresh root, so the "server" and "empty" folders and the gone.mp4 path never
     * clash between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls done until it holds or ten seconds pass, which is about 200 turns of a 50 ms sleep.
     * Each turn also advances the main looper by 20 ms and runs what falls due, so results posted
     * from background threads get delivered. It returns nothing on timeout, so callers follow it
     * with assertions that fail if the condition never came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The stand-in's state as after an upload and /a/video/bind: work 5001 of template 102. */
    private File boundWorkState() throws Exception {
        // Lays out the server's state folder: a video and a cover under oss/clipapp/app/work, and
        // a state.json that maps work 5001 to the keys app/work/w.mp4 and app/work/w.png and to
        // template 102.
        File state = temp.newFolder("server");
        File work = new File(state, "oss/clipapp/app/work");
        // mkdirs returns false if it cannot make the folders; in a fresh temporary folder it must
        // succeed, or the writes below would fail.
        assertTrue(work.mkdirs());
        Files.write(new File(work, "w.mp4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(work, "w.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(state, "state.json").toPath(), ("{\"works\":{\"5001\":{\"videoKey\":\"app/work/w.mp4\","
                + "\"coverKey\":\"app/work/w.png\",\"templateId\":102}}}").getBytes(StandardCharsets.UTF_8));
        return state;
    }

    @Test
    public void workOpensWithServerDetailsAndDeleteRemovesIt() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, boundWorkState());
        try {
            // The WorkManager singleton is emptied in two ways first, so the list count of one
            // awaited below can only be this work.
            WorkManager.getInstance().clearAll();
            WorkManager.getInstance().clear();
            WorkInfo work = new WorkInfo();
            work.workId = "5001";
            work.templateId = "102";
            // the local file is gone: the page plays the server's copy
            work.videoPath = new File(temp.getRoot(), "gone.mp4").getPath();
            // The URL is the server's base plus the bucket path under oss that the state folder
            // holds the video at.
            work.videoServerUrl = server.baseUrl() + "clipapp/app/work/w.mp4";
            WorkManager.getInstance().saveWorks(Collections.singletonList(work));

            // setup() runs create, start and resume; idling the looper then runs tasks posted
            // during start-up before the tab is clicked.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            UiTabLayout tabs = main.findViewById(com.syridor.app.R.id.tabLayout);
            // The Mine tab is reached by clicking the child at the "user_tab" position; its list
            // fills asynchronously, hence the wait for an adapter holding one item.
            tabs.getChildAt(tabs.getTabPosition("user_tab")).performClick();
            waitFor(() -> {
                RecyclerView list = main.findViewById(com.syridor.app.R.id.work_recyclerview);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            });
            RecyclerView list = main.findViewById(com.syridor.app.R.id.work_recyclerview);
            // If no holder is bound at position 0 yet, measuring and laying the list out at a
            // fixed 1080 by 1920 size makes it bind one, so the click below has a view.
            if (list.findViewHolderForAdapterPosition(0) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
            }
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The item click only records a started Intent; getNextStartedActivity consumes it,
            // and the page is then built from it by hand.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MyWorkDetailActivity.class.getName(), intent.getComponent().getClassName());

            MyWorkDetailActivity page = Robolectric.buildActivity(MyWorkDetailActivity.class, intent).setup().get();
            TextView name = page.findViewById(R.id.textViewName);
            // The name is replaced when /a/video/detail answers, so the test waits on the text
            // itself rather than on a fixed delay.
            waitFor(() -> "动感卡点".contentEquals(name.getText()));
            assertEquals("动感卡点", name.getText().toString());
            assertEquals("选择9张照片", ((TextView) page.findViewById(R.id.textViewModule)).getText().toString());
            assertEquals("时长00:10", ((TextView) page.findViewById(R.id.textViewDuration)).getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.downloadView).getVisibility());

            // Both storage permissions are granted on the shadow application before the share
            // click.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            page.findViewById(R.id.shareView).performClick();
            ShadowLooper.idleMainLooper();
            // getLatestDialog returns the most recently shown dialog, so the menu must be read
            // before delete is clicked and the confirm dialog only after.
            Dialog menu = ShadowDialog.getLatestDialog();
            View delete = menu.findViewById(com.syridor.sharelib.R.id.menu_delete);
            assertNotNull(delete);
            delete.performClick();
            ShadowLooper.idleMainLooper();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(com.syridor.base.R.id.dialog_positive).performClick();
            ShadowLooper.idleMainLooper();

            // Confirming both finishes the page and removes the only stored work.
            assertTrue(page.isFinishing());
            assertTrue(WorkManager.getInstance().getWorks().isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void workUnknownToTheServerKeepsItsOwnTemplateAndHasNoDownload() throws Exception {
        // The empty state folder gives the server no works at all.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder("empty"));
        try {
            WorkInfo work = new WorkInfo();
            work.workId = "9999";
            work.videoPath = new File(temp.getRoot(), "gone.mp4").getPath();
            work.templateJson = "{\"id\":101,\"name\":\"夏日相册\",\"instructions\":\"选择6张照片\",\"duration\":75}";
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // A plain FragmentActivity serves as host; the Intent that startActivity records on it
            // is used to build the page.
            MyWorkDetailActivity.startActivity(host, work);
            MyWorkDetailActivity page = Robolectric.buildActivity(MyWorkDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            // /a/video/detail answers "no such video": nothing replaces what the work carried
            long end = System.currentTimeMillis() + 1_000;
            // Nothing on the page is expected to change, so waitFor serves as a one-second pause
            // that keeps running the looper while the request is answered.
            waitFor(() -> System.currentTimeMillis() > end);

            assertEquals("夏日相册", ((TextView) page.findViewById(R.id.textViewName)).getText().toString());
            // The template JSON's duration of 75 seconds shows as 01:15.
            assertEquals("时长01:15", ((TextView) page.findViewById(R.id.textViewDuration)).getText().toString());
            // The server-known work in the first test shows this view, while this unknown one
            // hides it.
            assertEquals(View.GONE, page.findViewById(R.id.downloadView).getVisibility());
        } finally {
            server.stop();
        }
    }
}
