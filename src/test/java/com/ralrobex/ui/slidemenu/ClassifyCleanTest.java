/*
 * Opens ClassifyActivity through the intents CleanNavigator fires and checks its two modes, which
 * are chosen by the intent action. open builds a plain host activity, calls the matching navigator
 * method, asserts the action and builds the screen from that intent. Each test first initialises
 * AppContext, marks storage mounted and writes its files with CleanerTestFiles.write. It then
 * waits with waitUntil for the asynchronous scan to finish before acting or asserting.
 */
package com.ralrobex.ui.slidemenu;

import static com.ralrobex.CleanerTestFiles.write;
import static com.ralrobex.CleanerTestFiles.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.syridor.live.support.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * ClassifyActivity, opened through CleanNavigator, cleans the video caches the test puts on
 * the device (show_video_clean) and lists the APK files it writes (show_apk_files).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyCleanTest {

    /**
     * Any action other than show_video_clean goes to openApkFiles, and the started intent's action
     * must then equal the one passed, so a wrong mapping fails here.
     */
    private static ClassifyActivity open(String action) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        if ("show_video_clean".equals(action)) {
            CleanNavigator.openVideoClean(home);
        } else {
            CleanNavigator.openApkFiles(home);
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(action, intent.getAction());
        return Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
    }

    @Test
    public void videoCacheCleanDeletesTheCachedVideos() throws Exception {
        // AppContext is initialised and storage mounted before any file is written or the screen
        // is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // A 700-byte file in the app's own cache video-cache folder is what the clean should find;
        // the photo elsewhere shows that the clean is limited to it.
        File video = write(root, "Android/data/" + pkg + "/cache/video-cache/a1.mp4", 700);
        File photo = write(root, "DCIM/Camera/IMG_0002.jpg", 50);

        ClassifyActivity activity = open("show_video_clean");
        // The bottom container turning visible marks the end of the scan, and only then is the
        // clean button checked.
        waitUntil(() -> {
            View bottom = activity.findViewById(R.id.ll_bottom_container);
            return bottom != null && bottom.getVisibility() == View.VISIBLE;
        });
        View cleanButton = activity.findViewById(R.id.btn_clean);
        assertTrue(cleanButton.isEnabled());
        cleanButton.performClick();

        // Waits for the deletion, which may run off the main thread, then checks that the photo
        // remains and the screen stays open.
        waitUntil(() -> !video.exists());
        assertTrue(photo.exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void apkFilesScreenListsTheApkFiles() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        write(root, "Download/game.apk", 300);

        ClassifyActivity activity = open("show_apk_files");
        // The list is ready once its adapter has at least one group and the first group has at
        // least one child, here from Download/game.apk.
        waitUntil(() -> {
            android.widget.ExpandableListView list = activity.findViewById(R.id.apk_list);
            return list != null && list.getExpandableListAdapter() != null
                    && list.getExpandableListAdapter().getGroupCount() > 0
                    && list.getExpandableListAdapter().getChildrenCount(0) > 0;
        });
        assertFalse(activity.isFinishing());
    }
}
