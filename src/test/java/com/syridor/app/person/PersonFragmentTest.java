/*
 * Opens the main screen, switches to the Mine tab and checks what it starts and lists. The first
 * test follows the settings and feedback buttons by reading the intents the activity queued. It
 * builds the settings screen from its intent and reads what that screen queues in turn. The second
 * test seeds one like on the local API server and one saved work. It then waits on the works list
 * and, after moving the works pager to its second page, on the liked list, polling with a
 * clock-advancing idle because both lists fill in asynchronously.
 */
package com.syridor.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.syridor.app.R;
import com.syridor.app.main.MainActivity;
import com.syridor.app.main.MainFragment;
import com.syridor.app.main.UiTabLayout;
import com.syridor.live.support.ShareDialog;
import com.syridor.template.works.WorkInfo;
import com.syridor.template.works.WorkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * The Mine tab lists the user's works and, on its second tab, the liked templates from the API;
 * Its settings and feedback buttons open settings (and from there About) and the feedback prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls for up to ten seconds; a condition still false at the deadline is left to the caller's
     * assertions to report.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // advances the clock too, so data binding's and RecyclerView's frame callbacks run
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Posts a url-encoded form to the local server and requires a 200 answer.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /**
     * Returns the first child fragment of the given type, or null if the parent has none.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void mineTabOpensSettingsAboutAndFeedback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiTabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getChildAt(tabs.getTabPosition("user_tab")).performClick();
        ShadowLooper.idleMainLooper();
        // Drops intents queued while the tab opened, so the next started activity is the one the
        // settings click causes.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.settings_view).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Built from the captured intent, as the system would start it, so its About button can be
        // clicked.
        SettingActivity settingScreen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        settingScreen.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settingScreen).getNextStartedActivity().getComponent().getClassName());

        // no camera or storage permission granted: the WeChat contact prompt
        activity.findViewById(R.id.feedback_view).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // The prompt must be a ShareDialog and must be showing.
        assertTrue(feedback instanceof ShareDialog && feedback.isShowing());
    }

    @Test
    public void mineTabListsWorksAndLikedTemplates() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder());
        try {
            // Template 102 is liked with type=1 before the screen opens, so the likes request has
            // one entry to return.
            post("/a/template/like", "templateId=102&type=1");
            WorkInfo work = new WorkInfo();
            work.workId = "w1";
            work.templateName = "夏日相册";
            // One saved work gives the works list exactly one row to check.
            WorkManager.getInstance().saveWorks(Collections.singletonList(work));

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            UiTabLayout tabs = activity.findViewById(R.id.tabLayout);
            tabs.getChildAt(tabs.getTabPosition("user_tab")).performClick();
            ShadowLooper.idleMainLooper();

            MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
            // The Mine tab's fragment is a child of the main fragment, under the user_tab tag.
            PersonFragment person = (PersonFragment) main.getChildFragmentManager().findFragmentByTag("user_tab");
            assertNotNull(person);
            // The list view, its adapter and its single item can each appear later, so all three
            // are checked.
            waitFor(() -> activity.findViewById(R.id.work_recyclerview) != null
                    && ((RecyclerView) activity.findViewById(R.id.work_recyclerview)).getAdapter() instanceof WorkBinderRegistry
                    && ((RecyclerView) activity.findViewById(R.id.work_recyclerview)).getAdapter().getItemCount() == 1);
            RecyclerView works = activity.findViewById(R.id.work_recyclerview);
            assertEquals(1, works.getAdapter().getItemCount());
            assertEquals("夏日相册", ((WorkBinderRegistry) works.getAdapter()).getData().get(0).templateName);

            Fragment pager = child(person, WorksFragment.class);
            ViewPager2 viewPager = pager.getView().findViewById(com.syridor.template.R.id.viewPager);
            // Page 1 of the works pager holds the liked list; false jumps there without a scroll
            // animation.
            viewPager.setCurrentItem(1, false);
            waitFor(() -> {
                View list = activity.findViewById(R.id.like_recyclerview);
                return list != null && ((RecyclerView) list).getAdapter() instanceof MyLikeAdapter
                        && !((MyLikeAdapter) ((RecyclerView) list).getAdapter()).getData().isEmpty();
            });
            MyLikeAdapter liked = (MyLikeAdapter) ((RecyclerView) activity.findViewById(R.id.like_recyclerview)).getAdapter();
            assertEquals(1, liked.getData().size());
            // The name comes from the server's record for template 102, and isLike reflects the
            // like posted above.
            assertEquals("动感卡点", liked.getData().get(0).previewName);
            assertTrue(liked.getData().get(0).isLike);
        } finally {
            server.stop();
        }
    }
}
