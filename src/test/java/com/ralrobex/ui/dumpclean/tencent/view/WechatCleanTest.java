/*
 * Checks the WeChat clean screen under Robolectric. The test puts files under Tencent and
 * Android/data paths on shadow storage, opens the screen from the intent that CleanNavigator
 * records, and polls the shared ExternalCacheHelper singleton until it reports finished. The
 * helper's item sizes are checked against the planted byte counts. The test then clicks the first
 * shown suggest-clean button in the laid-out list and waits for the cache and log to vanish, while
 * the image and the video stay.
 */
package com.ralrobex.ui.dumpclean.tencent.view;

import static com.ralrobex.CleanerTestFiles.write;
import static com.ralrobex.CleanerTestFiles.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.syridor.live.support.ExternalCacheHelper;
import com.syridor.live.support.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * WeChat clean, opened through CleanNavigator, lists the WeChat folders the test puts on the
 * device, and its one-tap clean deletes the running cache and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatCleanTest {

    /**
     * Searches depth first, checking a parent before its children, and returns the first view that
     * has the id and is shown; it returns null if there is none.
     */
    private static View findById(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findById(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void listsWechatFoldersAndCleansRunningCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        StoragePaths.rootPath = root.getAbsolutePath();
        // The image and the video sit under this per-user folder, apart from the cache and log
        // paths.
        String user = "Tencent/micromsg/0123456789abcdef0123456789abcdef";
        File cache = write(root, "Tencent/micromsg/Cache/web.tmp", 400);
        File log = write(root, "Android/data/com.tencent.mm/MicroMsg/xlog/a.xlog", 100);
        File image = write(root, user + "/image2/ab/photo.jpg", 300);
        File video = write(root, user + "/video/clip.mp4", 900);

        Application app = RuntimeEnvironment.getApplication();
        ExternalCacheHelper.getInstance().setExitTime(0);
        // the app opens it from its tool list, an activity
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CleanNavigator.openWechatClean(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        // The screen is reached through this action string on the intent.
        assertEquals("clean_wechat", intent.getAction());

        ActivityController<TencentCleanActivity> controller =
                Robolectric.buildActivity(TencentCleanActivity.class, intent).setup();
        TencentCleanActivity activity = controller.get();
        // waitUntil polls the helper's finished flag, and the 500 ms idle after it lets the list
        // bind the results.
        waitUntil(() -> ExternalCacheHelper.getInstance().isFinished());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // Item 0 combines the cache and the log, 400 + 100 = 500. Item 1 is the 300-byte image and
        // item 2 the 900-byte video.
        assertEquals(500, ExternalCacheHelper.getInstance().getItem(0).getSize());
        assertEquals(300, ExternalCacheHelper.getInstance().getItem(1).getSize());
        assertEquals(900, ExternalCacheHelper.getInstance().getItem(2).getSize());
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Laying the list out on 1080 by 4000 binds every row, so the button search can find it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View cleanButton = findById(list, R.id.tv_suggest_clean_btn);
        assertNotNull(cleanButton);
        cleanButton.performClick();

        // The test waits until both files are gone and item 0's status reads 2, so the size check
        // after it sees the state after the clean, with item 0 at 0 bytes.
        waitUntil(() -> !cache.exists() && !log.exists()
                && ExternalCacheHelper.getInstance().getItem(0).getStatus() == 2);
        assertTrue(image.exists());
        assertTrue(video.exists());
        assertEquals(0, ExternalCacheHelper.getInstance().getItem(0).getSize());
        assertFalse(activity.isFinishing());
    }
}
