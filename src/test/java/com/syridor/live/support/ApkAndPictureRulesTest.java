/*
 * Runs ApkScanner and the picture helpers of FileUtils2 against real files under Robolectric's
 * external storage directory. The first test writes one APK in Download plus decoys in a hidden
 * folder, in Android/data and as a text file. It then runs the scan and expects only the Download
 * file back, typed TYPE_3, with its path as summary. The second test feeds getPicType files with
 * different leading bytes and checks the name and path rules used to flag junk or skip other apps'
 * folders.
 */
package com.syridor.live.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.os.libclean.mode.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules: the APK walk finds APK files outside hidden folders and other apps' data and
 * marks a file that is no APK as broken; the picture scan tells junk names and broken pictures
 * from whole ones by their first bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkAndPictureRulesTest {

    /**
     * Writes the bytes to root/path, creating missing parent folders first. It returns the file so
     * a test can compare its absolute path.
     */
    private static File write(File root, String path, byte[] bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void apkWalkSkipsHiddenAndAppDataAndMarksBrokenApk() throws Exception {
        // Storage is marked mounted before any file is written under its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // Three bytes that are no APK: the one file expected back, with size 3.
        File broken = write(root, "Download/game.apk", new byte[]{1, 2, 3});
        // Decoys the walk must not report: a hidden folder, another app's data folder and a file
        // that does not end in .apk.
        write(root, ".hidden/secret.apk", new byte[]{1});
        write(root, "Android/data/com.x/files/inner.apk", new byte[]{1});
        write(root, "Download/readme.txt", new byte[]{1});

        final List<FileInfo> found = new ArrayList<>();
        ApkScanner scanner = new ApkScanner();
        // shouldSkip returns false for every path, so the hidden-folder and Android/data
        // exclusions come from the scanner itself, not from the callback.
        scanner.setCallback(new ApkScanner.ScanCallback() {
            public void onApkFound(FileInfo apkData) { found.add(apkData); }
            public boolean shouldSkip(String path) { return false; }
            public void onPathChanged(String path) { }
            public void onFinished() { }
        });
        // The results are read straight after start(false) with no waiting, and isActive must
        // already be false, so this call finishes the whole walk before returning.
        scanner.start(false);

        assertFalse(scanner.isActive());
        assertEquals(1, found.size());
        assertEquals(broken.getAbsolutePath(), found.get(0).summary);
        assertEquals(FileInfo.TYPE_3, found.get(0).type);
        assertEquals(3, found.get(0).size);
    }

    @Test
    public void pictureKindsByNameAndBytes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The jpeg and png files begin with bytes that getPicType accepts as a whole picture.
        // c.jpg has a picture ending but zeros at its head, so it counts as broken. d.txt has no
        // picture ending at all.
        File jpeg = write(root, "DCIM/a.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 0});
        File png = write(root, "DCIM/b.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        File cut = write(root, "DCIM/c.jpg", new byte[]{0, 0, 0, 0});
        File text = write(root, "DCIM/d.txt", new byte[]{'h', 'i'});

        assertEquals(FileUtils2.PIC_OK, FileUtils2.getPicType(jpeg.getAbsolutePath()));
        assertEquals(FileUtils2.PIC_OK, FileUtils2.getPicType(png.getAbsolutePath()));
        assertEquals(FileUtils2.PIC_BROKEN, FileUtils2.getPicType(cut.getAbsolutePath()));
        assertEquals(FileUtils2.PIC_NONE, FileUtils2.getPicType(text.getAbsolutePath()));
        // A path with no file behind it gives PIC_NONE, not PIC_BROKEN.
        assertEquals(FileUtils2.PIC_NONE, FileUtils2.getPicType(new File(root, "none.jpg").getAbsolutePath()));

        // Thumbnail suffixes, names starting with a dot and .tmp endings all match the junk-name
        // rule; a plain camera name does not.
        assertTrue(FileUtils2.isNameMatched("photo_thumb.jpg"));
        assertTrue(FileUtils2.isNameMatched(".cover.png"));
        assertTrue(FileUtils2.isNameMatched("upload.tmp"));
        assertFalse(FileUtils2.isNameMatched("IMG_0001.jpg"));
        // Paths under Android/data are ignored, while DCIM is not.
        assertTrue(FileUtils2.isIgnoredPath(root + "/Android/data/com.x"));
        assertFalse(FileUtils2.isIgnoredPath(root + "/DCIM"));
    }
}
