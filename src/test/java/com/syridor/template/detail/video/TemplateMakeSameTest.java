/*
 * Drives the make-same action on LikeDetailActivity against the ApiStandIn rule. It checks the
 * outcome through TemplateDetailViewModel, the LocalCache template table, the template folder
 * under the app's external files, and the next started activity. setUp drops three singletons by
 * reflection and registers free space for StatFs before each test. The success test follows the
 * started Intent into SelectMediaActivity, reusing SelectMediaActivityTest's provider and helpers,
 * while the failure tests require that nothing is started. The local waitFor runs the main looper
 * between polls, so results posted from download threads are delivered.
 */
package com.syridor.template.detail.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownload;
import com.syridor.ApiStandIn;
import com.syridor.common.AppUtils;
import com.syridor.live.support.DownloadManager2;
import com.syridor.live.support.MediaManager;
import com.syridor.media.ui.SelectMediaActivity;
import com.syridor.media.ui.SelectMediaActivityTest;
import com.syridor.template.R;
import com.syridor.template.candy.bean.TemplateSqlEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.detail.LikeDetailActivity;
import com.syridor.template.persistence.LocalCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Make same, from the liked-template page that RecommendDialog and LikeFragment open: the
 * template comes from /a/template/detail, its zip is downloaded from the API stand-in, checked
 * against its MD5, unzipped, required to hold config.json, stored, then routed by type.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateMakeSameTest {

    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void setUp() throws Exception {
        // process-wide singletons bound to an earlier test's application
        reset(LocalCache.class, "instance", null);
        reset(OkDownload.class, "singleton", null);
        reset(DownloadManager2.class, "initialized", false);
        // Robolectric's StatFs reports no free space unless told; okdownload checks it before
        // writing the zip (PreAllocateException otherwise)
        ShadowStatFs.registerStats(AppUtils.getApplication().getExternalFilesDir(null), 1_000_000, 1_000_000, 1_000_000);
    }

    @Test
    public void makeSameDownloadsVerifiesUnzipsStoresAndOpensPicker() throws Exception {
        // open has already waited for the name, so the view model's live data holds the fetched
        // template here.
        LikeDetailActivity activity = open(101);
        XsTemplateEntity template = viewModel(activity).templateLiveData.getValue();

        activity.findViewById(R.id.like_detail_make).performClick();
        // The condition uses peekNextStartedActivity so polling does not consume the Intent. Only
        // if both the stored row and a started activity appear within 20 seconds is the Intent
        // taken; otherwise next is null and assertNotNull below fails.
        Intent next = waitFor(() -> LocalCache.getInstance().getTemplateDao().queryById(101) != null
                && Shadows.shadowOf(activity).peekNextStartedActivity() != null)
                ? Shadows.shadowOf(activity).getNextStartedActivity() : null;

        // templateDir(101) is where the zip was unpacked: config.json must be there and the zip
        // itself gone.
        File dir = templateDir(101);
        assertTrue(new File(dir, "config.json").isFile());
        assertFalse("zip is deleted after unzipping", new File(dir, "101.zip").exists());
        TemplateSqlEntity stored = LocalCache.getInstance().getTemplateDao().queryById(101);
        // The stored row keeps the entity's md5 and the same folder path.
        assertEquals(template.md5, stored.md5);
        assertEquals(dir.getPath(), stored.savePath);
        // After the successful run the entity's downloadStatus is 4; the rejected zip in the next
        // test leaves it at 6.
        assertEquals(4, template.downloadStatus);
        // type 1: the nine-slot media picker, with the template's slots loaded
        assertNotNull(next);
        assertEquals(SelectMediaActivity.class.getName(), next.getComponent().getClassName());
        // The extra asks for 9 media while the tray below has only 6 slots.
        assertEquals(9, next.getIntExtra("limitMediaCount", 0));
        assertTrue(MediaManager.getInstance().getMediaList().valid);
        // "选择6张照片": the picker's tray has a slot for each of the six photos, none for the text
        Robolectric.setupContentProvider(SelectMediaActivityTest.TestMediaProvider.class, MediaStore.AUTHORITY);
        SelectMediaActivityTest.insertImage("p.jpg", 1_700_000_000_000L);
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, next).setup().get();
        RecyclerView tray = picker.findViewById(com.syridor.ve.R.id.select_menu);
        assertEquals(6, tray.getAdapter().getItemCount());
        // a pick fills one slot: the count is of filled slots
        RecyclerView grid = SelectMediaActivityTest.awaitGrid(picker);
        SelectMediaActivityTest.layOut(grid);
        SelectMediaActivityTest.mark(grid, 0).performClick();
        assertEquals("已选 1/6", ((TextView) picker.findViewById(com.syridor.ve.R.id.countView)).getText().toString());
    }

    @Test
    public void zipNotMatchingItsMd5IsRejected() {
        LikeDetailActivity activity = open(102);
        XsTemplateEntity template = viewModel(activity).templateLiveData.getValue();
        // The expected MD5 is overwritten before the click, so the check after download fails.
        template.md5 = "00000000000000000000000000000000";

        activity.findViewById(R.id.like_detail_make).performClick();
        // waitFor returns false on timeout, so this fails if the status never reaches 6.
        assertTrue(waitFor(() -> template.downloadStatus == 6));

        // On rejection nothing is unpacked, stored or started, and the button text changes to its
        // retry message.
        assertFalse(new File(templateDir(102), "config.json").exists());
        assertNull(LocalCache.getInstance().getTemplateDao().queryById(102));
        assertEquals("下载失败，点击重试",
                ((TextView) activity.findViewById(R.id.like_detail_make_text)).getText().toString());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void makeSameNeedsNetwork() {
        LikeDetailActivity activity = open(101);
        XsTemplateEntity template = viewModel(activity).templateLiveData.getValue();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the shadow ConnectivityManager reports no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        // useTemplate is called on the view model directly, bypassing the button.
        viewModel(activity).useTemplate(activity, template);
        // A condition that never holds turns waitFor into a 500 ms pause that keeps running the
        // looper, so any activity start would be recorded before the check.
        waitFor(() -> false, 500);

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the page with only template_id. It waits up to 20 seconds for the name text, which
     * stays empty until /a/template/detail answers.
     */
    private static LikeDetailActivity open(int templateId) {
        Intent intent = new Intent(AppUtils.getApplication(), LikeDetailActivity.class)
                .putExtra("template_id", templateId);
        LikeDetailActivity activity = Robolectric.buildActivity(LikeDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.like_detail_name);
        assertTrue("template fetched", waitFor(() -> name.getText().length() > 0));
        return activity;
    }

    /**
     * ViewModelProvider returns the instance the page already uses, so the tests read and change
     * the page's own templateLiveData; an activity of another class fails the cast.
     */
    private static TemplateDetailViewModel viewModel(Activity activity) {
        return new ViewModelProvider((LikeDetailActivity) activity).get(TemplateDetailViewModel.class);
    }

    /**
     * For example, id 101 gives XsVideo/template/1/101 under the app's external files folder.
     */
    private static File templateDir(int id) {
        return new File(AppUtils.getApplication().getExternalFilesDir(
                "XsVideo" + File.separator + "template" + File.separator + "1"), String.valueOf(id));
    }

    private static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 20_000);
    }

    /**
     * Runs the looper before each check and returns true as soon as done holds. After the deadline
     * it idles and checks once more, so a result posted during the last sleep still counts. An
     * interrupt restores the flag and returns false.
     */
    private static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /**
     * Passing null as the target works only because the field is static.
     */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
