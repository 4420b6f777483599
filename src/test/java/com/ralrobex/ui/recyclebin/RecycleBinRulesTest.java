package com.ralrobex.ui.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.DataLoader;
import com.syridor.live.support.RecycleBinManager;
import com.syridor.live.support.RecycleDirs;
import com.syridor.live.support.RecyclePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The recycle bin's rules: a picture moved in can be restored (it leaves the bin for the restore
 * folder or the gallery) or deleted for good; expired and unreadable entries are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinRulesTest {

    private Application app;
    private DataLoader<RecyclableInfo> bin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bin = RecycleBinManager.getRecycleBin();
        emptyBin();
    }

    @After
    public void tearDown() {
        emptyBin();
    }

    /** The bin (its folder and the presenter's list) is shared by every test in this JVM. */
    private void emptyBin() {
        for (File f : recycled()) {
            f.delete();
        }
        bin.getData().clear();
    }

    private File picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        }
        return file;
    }

    private boolean run(java.util.function.Consumer<DataLoader.ResultCallback> action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean();
        DataLoader.ResultCallback callback = (success, looper) -> {
            ok.set(success);
            done.countDown();
        };
        action.accept(callback);
        assertTrue("finished", done.await(5, TimeUnit.SECONDS));
        return ok.get();
    }

    private List<RecyclableInfo> reload() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        DataLoader.DataListener<RecyclableInfo> listener = (data, looper) -> loaded.countDown();
        bin.setDataChangedListener(listener);
        bin.loadRecycleList();
        long end = System.currentTimeMillis() + 5000;
        while (loaded.getCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        bin.clearDataChangedListener(listener);
        return bin.getData();
    }

    private File[] recycled() {
        File[] files = new File(RecycleDirs.RECYCLE_DIR).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void recycledPictureIsRestoredOutOfTheBin() throws Exception {
        File original = picture("IMG_1.jpg");
        assertTrue(run(cb -> bin.recycleFiles(Collections.singletonList(
                new CacheMetadata(original.getPath(), original.lastModified(), original.length())), cb)));

        assertFalse(original.exists());
        File[] inBin = recycled();
        assertEquals(1, inBin.length);
        assertTrue(inBin[0].getName().endsWith(RecyclePresenter.RECYCLE_SUFFIX));

        List<RecyclableInfo> items = reload();
        assertEquals(1, items.size());
        File entry = new File(items.get(0).filePath);

        int insertsBefore = shadowOf(app.getContentResolver()).getInsertStatements().size();
        assertTrue(run(cb -> bin.recoverFiles(app, Collections.singletonList(entry), cb)));

        assertFalse(entry.exists());
        assertTrue(bin.getData().isEmpty());
        // "<millis>_<code>_-jpg.zsrecycle" comes back as "<millis>_<code>.jpg"
        String restoredName = entry.getName().replace("_-jpg" + RecyclePresenter.RECYCLE_SUFFIX, ".jpg");
        boolean inRestoreDir = new File(RecycleDirs.RESTORE_DIR, restoredName).exists();
        boolean toGallery = shadowOf(app.getContentResolver()).getInsertStatements().size() > insertsBefore;
        assertTrue("restored to the folder or the gallery", inRestoreDir || toGallery);
    }

    @Test
    public void deletedPictureLeavesTheBinForGood() throws Exception {
        File original = picture("IMG_2.jpg");
        run(cb -> bin.recycleFiles(Collections.singletonList(
                new CacheMetadata(original.getPath(), original.lastModified(), original.length())), cb));
        List<RecyclableInfo> items = reload();
        assertEquals(1, items.size());

        File entry = new File(items.get(0).filePath);
        assertTrue(run(cb -> bin.deleteFiles(Collections.singletonList(entry), cb)));
        assertFalse(entry.exists());
        assertEquals(0, recycled().length);
        assertTrue(bin.getData().isEmpty());
    }

    @Test
    public void expiredAndUnreadableEntriesAreCleared() throws Exception {
        assertTrue(bin.ensureRecycleDir());
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        File expired = new File(RecycleDirs.RECYCLE_DIR, eightDaysAgo + "_" + RecyclePresenter.MIN_CODE + "_-jpg" + RecyclePresenter.RECYCLE_SUFFIX);
        File badCode = new File(RecycleDirs.RECYCLE_DIR, System.currentTimeMillis() + "_5_-jpg" + RecyclePresenter.RECYCLE_SUFFIX);
        File fresh = new File(RecycleDirs.RECYCLE_DIR, System.currentTimeMillis() + "_" + RecyclePresenter.MAX_CODE + "_-png" + RecyclePresenter.RECYCLE_SUFFIX);
        for (File f : new File[]{expired, badCode, fresh}) {
            assertTrue(f.createNewFile());
        }

        bin.clearExpired();

        assertFalse(expired.exists());
        assertFalse(badCode.exists());
        assertTrue(fresh.exists());

        // an entry that expires once listed leaves the list at the next load
        assertEquals(1, reload().size());
        assertTrue(fresh.renameTo(expired));
        assertTrue(reload().isEmpty());
    }
}
