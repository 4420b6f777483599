/*
 * Writes four pictures under external storage, runs PicCleanManager's asynchronous scan into a
 * CacheList and checks which category each picture lands in. The manager is a shared singleton
 * that signals completion through isFlagRefresh and getTotalCount, so the test polls both while
 * idling the main looper. Categories are read by fixed index: 0 is picture junk, 2 is screenshots
 * and 3 is WeChat pictures.
 */
package com.syridor.live.support;

import static com.ralrobex.CleanerTestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Rules: the picture scan puts thumbnails in picture junk, the screenshots and WeChat
 * pictures folders in their own categories, and leaves camera photos out of all three.
 */
@RunWith(RobolectricTestRunner.class)
public class PicJunkScanTest {

    /**
     * Leading bytes of a whole JPEG and PNG. The last argument to write sets each file's length,
     * which the size asserts read back as 40, 20 and 30.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0};
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    @Test
    public void scanSortsPicturesIntoCategories() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AppContext and StoragePaths.rootPath are static values the scan reads, so both are
        // pointed at this test's application and storage root before the scan starts.
        AppContext.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        StoragePaths.rootPath = root.getAbsolutePath();
        File thumb = write(root, "DCIM/.thumbnails/t_thumb.jpg", JPEG, 40);
        File shot = write(root, "Pictures/Screenshots/s1.png", PNG, 20);
        File wx = write(root, "Pictures/WeiXin/w1.jpg", JPEG, 30);
        // The 50-byte camera photo must land in none of the checked categories, so the total count
        // stays at 3 and no size includes 50.
        write(root, "DCIM/Camera/IMG_0001.jpg", JPEG, 50);

        PicCleanManager manager = PicCleanManager.getInstance();
        manager.setExitTime(0);
        CacheList list = manager.getCacheList(context);
        // Polls for up to 15 seconds. The loop ends early only when the flag is up and all three
        // expected files are counted.
        long end = System.currentTimeMillis() + 15000;
        // a scan an earlier test left running may raise the flag first: wait for this one's files too
        while (!(manager.isFlagRefresh() && manager.getTotalCount() == 3) && System.currentTimeMillis() < end) {
            // Idling runs the callbacks the scan posts to the main thread; the short sleep gives
            // the scan's worker time between rounds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(manager.isFlagRefresh());

        // In picture junk, the path is the first file of the first group. Screenshots and WeChat
        // files are instead looked up by MediaScanner.GROUP_NAME.
        JunkFileType junk = (JunkFileType) list.get(0);
        JunkFileType shots = (JunkFileType) list.get(2);
        JunkFileType wechat = (JunkFileType) list.get(3);
        assertEquals(40, junk.getSize());
        assertEquals(1, junk.getCount());
        assertEquals(thumb.getAbsolutePath(), junk.getFiles().get(0).getFiles().get(0).filePath);
        assertEquals(20, shots.getSize());
        assertEquals(shot.getAbsolutePath(),
                shots.getFileItem(MediaScanner.GROUP_NAME).getFiles().get(0).filePath);
        assertEquals(30, wechat.getSize());
        assertEquals(wx.getAbsolutePath(),
                wechat.getFileItem(MediaScanner.GROUP_NAME).getFiles().get(0).filePath);
        assertEquals(3, manager.getTotalCount());
    }
}
