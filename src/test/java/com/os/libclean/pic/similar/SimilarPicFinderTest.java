/*
 * Writes four camera JPEGs with EXIF times, serves them through a fake MediaStore provider, and
 * runs the SimilarPicFinder singleton until its callback reports the end. Paths and sizes flow
 * from FakeMedia's cursor into the finder, and the groups come out through getResults. The static
 * photos list is the shared state: it is cleared and filled before the provider is created, and
 * every query reads it.
 */
package com.os.libclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.syridor.live.support.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Similar photos: camera pictures in MediaStore, taken within five minutes of each other (EXIF
 * time) and alike by their perceptual hash, form one group with one best photo; a different
 * scene, or the same scene an hour later, stays out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPicFinderTest {

    /** The device's picture index, as MediaStore answers the finder's query. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static, so the test can fill it before Robolectric creates the provider instance.
         */
        public static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection, selection and order, and always answers with these
            // three columns for every listed photo.
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE});
            for (File f : photos) {
                // The size is read from the file on disk and the type is fixed as JPEG, matching
                // what photo writes.
                cursor.addRow(new Object[]{f.getPath(), f.length(), "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are used; type lookups, inserts, deletes and updates all do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Fills a 64×64 bitmap with an 8×8 grid of random gray blocks, each 8×8 pixels; shrunk to
     * 16×16, each block becomes a 2×2 patch, so the block pattern rather than JPEG noise shapes
     * the hash.
     */
    public static File photo(String name, long seed, int brighter, String exifTime) throws Exception {
        Random random = new Random(seed);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int by = 0; by < 8; by++) {
            for (int bx = 0; bx < 8; bx++) {
                int g = random.nextInt(200) + brighter;
                int color = 0xFF000000 | (g << 16) | (g << 8) | g;
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        bitmap.setPixel(bx * 8 + x, by * 8 + y, color);
                    }
                }
            }
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The time goes into the saved file's EXIF, and saveAttributes rewrites that file in
        // place.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, exifTime);
        exif.saveAttributes();
        return file;
    }

    @Test
    public void burstOfAlikePhotosFormsOneGroupWithOneBest() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // IMG_1 and IMG_2 share seed 7, one minute apart, with IMG_2 30 levels brighter; IMG_3 is
        // another scene two minutes after IMG_1; IMG_4 repeats seed 7 ninety minutes later,
        // outside the five-minute window.
        File first = photo("IMG_1.jpg", 7, 0, "2024:05:01 10:00:00");
        File again = photo("IMG_2.jpg", 7, 30, "2024:05:01 10:01:00");
        File other = photo("IMG_3.jpg", 99, 0, "2024:05:01 10:02:00");
        File later = photo("IMG_4.jpg", 7, 0, "2024:05:01 11:30:00");
        FakeMedia.photos.clear();
        FakeMedia.photos.add(first);
        FakeMedia.photos.add(again);
        FakeMedia.photos.add(other);
        FakeMedia.photos.add(later);
        // Registered under MediaStore.AUTHORITY so the finder's MediaStore query reaches
        // FakeMedia.
        Robolectric.buildContentProvider(FakeMedia.class).create(MediaStore.AUTHORITY);

        SimilarPicFinder finder = SimilarPicFinder.getInstance();
        // The scan runs off the test thread; the latch released in onFinish lets the test wait up
        // to 20 seconds for it.
        CountDownLatch done = new CountDownLatch(1);
        finder.addCallback(new SimilarPicFinder.ScanCallback() {
            @Override
            public void onFinish() {
                done.countDown();
            }

            @Override
            public void onSimilarGroupFound(List<SimilarGroup> groups, SimilarGroup newGroup) {
            }
        });
        finder.startScan();
        assertTrue("scan finished", done.await(20, TimeUnit.SECONDS));

        List<SimilarGroup> groups = finder.getResults();
        // Only IMG_1 and IMG_2 qualify: IMG_3 fails on the hash and IMG_4 on the time window.
        assertEquals(1, groups.size());
        SimilarGroup group = groups.get(0);
        Set<String> paths = new HashSet<>();
        int best = 0;
        for (BitmapBO p : group.getPhotos()) {
            paths.add(p.filePath);
            if (p.isBestPic()) {
                best++;
            }
        }
        assertEquals(2, paths.size());
        assertTrue(paths.contains(first.getPath()));
        assertTrue(paths.contains(again.getPath()));
        // Exactly one photo of the pair carries the best mark, and the group total is the sum of
        // both file lengths.
        assertEquals(1, best);
        assertEquals(first.length() + again.length(), group.computeTotalSize());
    }
}
