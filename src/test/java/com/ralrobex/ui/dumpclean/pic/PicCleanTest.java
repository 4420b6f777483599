/*
 * Exercises the picture clean flow under Robolectric. Picture files are put on shadow external
 * storage, with StoragePaths.rootPath pointed at that root. The screen is opened through
 * CleanNavigator, and the shared PicCleanManager singleton is polled until its refresh flag is
 * set. Rows are found by laying a RecyclerView out on a 1080 by 4000 area and walking its tree for
 * shown views with a given id. The tests press the clean button and check which files remain, go
 * from the screenshot row to its detail and pager screens and delete into the recycle folder, and
 * open the similar-photo pager from a fake MediaStore provider.
 */
package com.ralrobex.ui.dumpclean.pic;

import static com.ralrobex.CleanerTestFiles.write;
import static com.ralrobex.CleanerTestFiles.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrobex.R;
import com.os.libclean.pic.similar.SimilarPicFinder;
import com.os.libclean.pic.similar.SimilarPicFinderTest;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.syridor.live.support.AppContext;
import com.syridor.live.support.PicCleanManager;
import com.syridor.live.support.RecycleDirs;
import com.syridor.live.support.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The picture clean screen, opened through CleanNavigator, finds the picture junk the test
 * puts on the device; its clean button deletes that junk and leaves camera photos and
 * screenshots alone; screenshots deleted from their detail screen move to the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class PicCleanTest {

    /**
     * These bytes go at the start of every planted picture. The length argument given with them
     * sets the sizes counted below: the two thumbnails, 40 and 30, make the 70 asserted.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0};

    /**
     * Searches depth first, checking a parent before its children, and returns the first view that
     * has the id and is also shown. Views with the id that are not shown are passed over, and null
     * means no match.
     */
    private static View findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findShown(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same walk as findShown but keeps every match in child order, so the indexes used by
     * callers follow the order of the rows in the tree.
     */
    private static void collectShown(View root, int id, List<View> found) {
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collectShown(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
    }

    /** Lays a list out on a tall screen, so that every row is bound. */
    private static void layOut(RecyclerView list) {
        // Exact measure specs force a 1080 by 4000 size. A RecyclerView creates and binds its rows
        // during layout, so without this call the lookups that follow would see no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Opens the picture screen as the cleaner does and waits for its scan. */
    private static PicCleanActivity scannedPicScreen() throws Exception {
        // The shared manager's exit time is set to 0 before every open, the same value each test
        // here uses.
        PicCleanManager.getInstance().setExitTime(0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openPicClean(home);
        PicCleanActivity activity = Robolectric.buildActivity(PicCleanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // isFlagRefresh turning true is taken as the end of the scan. The 500 ms of looper time
        // after it lets posted updates reach the list.
        waitUntil(() -> PicCleanManager.getInstance().isFlagRefresh());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Matches rows by comparing tv_pic_clean_name's text with the given string resource, and
     * returns null if no laid-out row matches.
     */
    private static View rowNamed(PicCleanActivity activity, int nameRes) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_pic_clean_name);
            if (name != null && activity.getString(nameRes).contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void cleansPictureJunkAndKeepsPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext and StoragePaths.rootPath are static, so each test sets them again before any
        // scan, pointing the scan at the shadow root.
        AppContext.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        StoragePaths.rootPath = root.getAbsolutePath();
        File thumb = write(root, "DCIM/.thumbnails/t_thumb.jpg", JPEG, 40);
        // the system names most thumbnails by number
        File numbered = write(root, "DCIM/.thumbnails/1571234567890.jpg", JPEG, 30);
        // The camera photo and the screenshot are the controls that the clean must leave on disk.
        File photo = write(root, "DCIM/Camera/IMG_0001.jpg", JPEG, 50);
        File shot = write(root, "Pictures/Screenshots/s1.jpg", JPEG, 20);

        PicCleanManager.getInstance().setExitTime(0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openPicClean(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PicCleanActivity.class.getName(), intent.getComponent().getClassName());

        PicCleanActivity activity = Robolectric.buildActivity(PicCleanActivity.class, intent).setup().get();
        waitUntil(() -> PicCleanManager.getInstance().isFlagRefresh());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The first cache entry sums only the two thumbnails, 40 + 30 = 70, so neither the camera
        // photo nor the screenshot is counted in it.
        assertEquals(70, PicCleanManager.getInstance().getCacheList().get(0).getSize());

        RecyclerView list = activity.findViewById(R.id.rv_content);
        layOut(list);
        View cleanButton = findShown(list, R.id.btn_pic_clean);
        assertNotNull(cleanButton);
        cleanButton.performClick();

        // The test waits on the files themselves and only then idles 500 ms, so the list refreshes
        // after the deletion.
        waitUntil(() -> !thumb.exists() && !numbered.exists());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(photo.exists());
        assertTrue(shot.exists());
        // After the clean, the first entry drops to 0 bytes and the screen stays open.
        assertEquals(0, PicCleanManager.getInstance().getCacheList().get(0).getSize());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenshotsDeletedFromDetailGoToRecycleBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        StoragePaths.rootPath = root.getAbsolutePath();
        File shot = write(root, "Pictures/Screenshots/s2.jpg", JPEG, 20);

        // Only one screenshot is planted here, so the detail list and the pager hold a single
        // picture, which gives the title 1/1.
        PicCleanActivity activity = scannedPicScreen();

        View shotsRow = rowNamed(activity, R.string.pic_screen_shot);
        assertNotNull(shotsRow);
        shotsRow.performClick();
        // performClick only records the next start, so each following screen is built from its
        // recorded intent.
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicCleanDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        PicCleanDetailActivity detail = Robolectric.buildActivity(PicCleanDetailActivity.class, detailIntent).setup().get();
        // tapping the screenshot opens the picture pager on it
        RecyclerView shots = detail.findViewById(R.id.rv_list);
        layOut(shots);
        // The first shown fl0 view is tapped, and the pager it starts reports position 1 of 1.
        findShown(shots, R.id.fl0).performClick();
        Intent pagerIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicsDetailActivity.class.getName(), pagerIntent.getComponent().getClassName());
        PicsDetailActivity pager = Robolectric.buildActivity(PicsDetailActivity.class, pagerIntent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());

        // These three clicks must run in this order because the dialog exists only after
        // tv_clean_btn is pressed. getLatestDialog returns that newest dialog, and its dialog_del
        // button confirms the delete.
        detail.findViewById(R.id.iv_top_right).performClick();
        detail.findViewById(R.id.tv_clean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del).performClick();

        waitUntil(() -> !shot.exists());
        // Once the screenshot is gone from its folder, RECYCLE_DIR must list at least one entry.
        // Using >= 1 allows for entries left by earlier tests in the JVM.
        File[] inBin = new File(RecycleDirs.RECYCLE_DIR).listFiles();
        assertNotNull(inBin);
        assertTrue(inBin.length >= 1);
    }

    /** Tapping the second of three similar photos opens the pager on the group, at that photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void similarPhotoOpensPagerOnItsGroup() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The fake provider's photo list is static, so it is cleared before three photos are
        // added. Each photo gets its own name, the value 7, i * 15 (0, 15 and 30) and a timestamp
        // that differs for each i.
        SimilarPicFinderTest.FakeMedia.photos.clear();
        for (int i = 0; i < 3; i++) {
            SimilarPicFinderTest.FakeMedia.photos.add(
                    SimilarPicFinderTest.photo("IMG_S" + i + ".jpg", 7, i * 15, "2024:05:01 10:0" + i + ":00"));
        }
        // Registering the fake under MediaStore.AUTHORITY sends media queries to it. clearResults
        // drops any groups SimilarPicFinder kept from earlier tests.
        Robolectric.buildContentProvider(SimilarPicFinderTest.FakeMedia.class).create(MediaStore.AUTHORITY);
        SimilarPicFinder.getInstance().clearResults();

        PicCleanActivity activity = scannedPicScreen();
        rowNamed(activity, R.string.pic_similar).performClick();
        Intent similarIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimilarPicCleanActivity.class.getName(), similarIntent.getComponent().getClassName());

        SimilarPicCleanActivity similar = Robolectric.buildActivity(SimilarPicCleanActivity.class, similarIntent).setup().get();
        RecyclerView groups = similar.findViewById(R.id.recyclerview);
        layOut(groups);
        List<View> pics = new ArrayList<>();
        collectShown(groups, R.id.iv_pic, pics);
        // All three photos appear as shown iv_pic views in the laid-out groups. Clicking index 1,
        // the second photo, must open the pager titled 2/3.
        assertEquals(3, pics.size());
        pics.get(1).performClick();
        PicsDetailActivity pager = Robolectric.buildActivity(PicsDetailActivity.class,
                shadowOf(similar).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());
    }
}
