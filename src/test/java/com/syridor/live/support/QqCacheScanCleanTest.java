/*
 * Builds a QQ folder tree, creates a clean controller for the clean_qq action through
 * CleanTaskFactory with an anonymous TencentCleanView, waits for the scan and then cleans category
 * 0. The view is the controller's only way to report back: hideProgress marks the scan done and
 * showCleanComplete marks the clean done. Each callback sets an AtomicBoolean that waitUntil
 * polls. Categories are read by index: 0 running cache, 1 pictures, 3 voice and 4 received files.
 */
package com.syridor.live.support;

import static com.ralrobex.CleanerTestFiles.write;
import static com.ralrobex.CleanerTestFiles.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Rules: the QQ clean scan sorts QQ's folders into its categories by folder and file ending,
 * and cleaning the running cache deletes exactly its files.
 */
@RunWith(RobolectricTestRunner.class)
public class QqCacheScanCleanTest {

    @Test
    public void scanSortsQqFoldersAndCleanDeletesRunningCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        StoragePaths.rootPath = root.getAbsolutePath();
        // The last argument to write is the file length, so each size in the asserts traces back
        // to one file.
        File cache = write(root, "tencent/MobileQQ/diskcache/c.tmp", 50);
        File pic = write(root, "tencent/QQ_Images/a.jpg", 100);
        // Decoys: a text file in the picture folder, and a voice file under the four-digit account
        // folder 1234. Neither may be counted.
        File notPic = write(root, "tencent/QQ_Images/notes.txt", 7);
        File voice = write(root, "tencent/MobileQQ/12345678/ptt/v.amr", 30);
        File shortAccount = write(root, "tencent/MobileQQ/1234/ptt/w.amr", 9);
        File received = write(root, "tencent/QQfile_recv/doc.pdf", 70);

        Context context = RuntimeEnvironment.getApplication();
        final AtomicBoolean finished = new AtomicBoolean();
        final AtomicBoolean cleaned = new AtomicBoolean();
        // Only showCleanComplete and hideProgress record anything; each ends one of the two waits.
        // getContext and getAction hand the controller the application and the clean_qq action.
        TencentCleanView view = new TencentCleanView() {
            public void refreshList() { }
            public void setSelectAll(boolean selectAll) { }
            public void showCleanComplete() { cleaned.set(true); }
            public void setCleanEnabled(boolean enabled) { }
            public void hideProgress() { finished.set(true); }
            public void showScanning() { }
            public Context getContext() { return context; }
            public String getAction() { return "clean_qq"; }
            public void refreshState() { }
        };
        // CacheCleaner is the shared singleton whose cache list is read back at the end.
        CacheCleaner.getInstance().setExitTime(0);
        CleanTaskController controller = CleanTaskFactory.create(view);
        CacheList list = controller.createContentView(context);
        // createContentView returns the list the scan fills. The list is read only after
        // hideProgress has fired.
        waitUntil(finished::get);

        assertTrue(controller.isScanned());
        CacheItem running = list.get(0);
        assertEquals(50, running.getSize());
        AgeBucketStore pics = (AgeBucketStore) list.get(1);
        assertEquals(100, pics.getSize());
        // count is 1 because notes.txt is left out of the pictures even though it sits in
        // QQ_Images.
        assertEquals(1, pics.count);
        assertEquals(pic.getAbsolutePath(), pics.getFiles().get(0).getFiles().get(0).filePath);
        assertEquals(30, list.get(3).getSize());
        assertEquals(70, list.get(4).getSize());
        // 50 + 100 + 30 + 70 = 250. The 7 bytes of notes.txt and the 9 bytes under the four-digit
        // account are not part of the total.
        assertEquals(250, controller.getTotalSize());

        // Cleaning index 0 deletes only the running cache. Afterwards its item reports size 0 and
        // status 2, and every other file must still exist.
        controller.onCleanClick(0);
        waitUntil(cleaned::get);
        assertFalse(cache.exists());
        assertEquals(0, running.getSize());
        assertEquals(2, running.getStatus());
        for (File kept : new File[]{pic, notPic, voice, shortAccount, received}) {
            assertTrue(kept.getName(), kept.exists());
        }
        assertNotNull(CacheCleaner.getInstance().getCacheList());
    }
}
