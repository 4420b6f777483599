/*
 * Plants five files on shadowed external storage, marks one APK as trusted through FilterDao, runs
 * the ScanHelper singleton, then drives BackgroundDoSomethingService with a selection built from
 * the scan's own groups. The same TreeNode objects returned by getGroups are edited, with the
 * residue deselected, and handed to CleanDataManager before the service handles its intent. The
 * other tests cover CacheBucket de-duplication by key and the CacheDatabaseHelper install and
 * decrypt path.
 */
package com.os.libclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;

import com.os.libclean.mode.SelectItem;
import com.os.libclean.mode.TreeNode;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.SelectionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk scan finds the device's junk files by the rule database, the APK walk and the
 * residue check, leaves trusted and unrelated files alone, and the clean service deletes exactly
 * what is selected.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkScanCleanTest {

    /**
     * Creates missing parent folders first, then writes zeros, so each planted file has an exact
     * length for the size checks.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Polls for up to 20 seconds of real time, idling the main looper each round so posted results
     * arrive, and reads isScanning() turning true as the scan being done; groups are keyed by
     * name, so two groups with one name would keep only the last.
     */
    private static Map<String, TreeNode> scan() throws Exception {
        ScanHelper helper = ScanHelper.getInstance();
        helper.startScanSilently();
        long end = System.currentTimeMillis() + 20000;
        while (!helper.isScanning() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("scan finished", helper.isScanning());
        Map<String, TreeNode> byName = new HashMap<>();
        for (TreeNode node : helper.getGroups()) {
            byName.put(node.getName(), node);
        }
        return byName;
    }

    @Test
    public void scanFindsJunkAndCleanDeletesSelected() throws Exception {
        // Environment must report the storage as mounted before it gives a root the scan will
        // walk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // Sizes differ (300, 200, 50, 120, 10), so each group total shows exactly which files were
        // counted.
        File ruleCache = write(new File(root, "ClipApp/cache/v1.tmp"), 300);
        File apk = write(new File(root, "Download/old.apk"), 200);
        File trustedApk = write(new File(root, "Download/keep.apk"), 50);
        File residue = write(new File(root, "Android/data/com.gone.app/files/x.dat"), 120);
        File unrelated = write(new File(root, "Documents/note.txt"), 10);

        // With this APKFILE row in FilterDao, keep.apk must stay out of the APK group, which is
        // why that group has one child.
        ContentValues trust = new ContentValues();
        trust.put("file_name", trustedApk.getAbsolutePath());
        trust.put("file_path", trustedApk.getAbsolutePath());
        trust.put("file_size", 50);
        trust.put("file_type", ItemType.APKFILE.ordinal());
        assertTrue(new FilterDao(RuntimeEnvironment.getApplication()).insert(trust));

        Map<String, TreeNode> groups = scan();

        TreeNode cache = groups.get("缓存垃圾");
        assertNotNull("rule-db cache group", cache);
        // The total of 300 is v1.tmp alone, so the rules matched no other planted file.
        assertEquals(300, cache.getSize());
        TreeNode apks = groups.get("无用安装包");
        assertNotNull(apks);
        assertEquals(1, apks.getChildren().size());
        assertEquals("old.apk", apks.getChildren().get(0).title);
        TreeNode residues = groups.get("卸载残留");
        assertNotNull(residues);
        // The residue child is titled by its package folder and sized by its content, the single
        // 120-byte x.dat.
        assertEquals("com.gone.app", residues.getChildren().get(0).title);
        assertEquals(120, residues.getChildren().get(0).size);

        // the user keeps the residue: only the cache and the apk are cleaned
        for (SelectItem item : residues.getChildren()) {
            item.setSelectState(0);
        }
        // getGroups hands back the nodes edited above, so the deselected residue goes along; 500
        // is the cache 300 plus the APK 200, the bytes left selected.
        List<TreeNode> selected = ScanHelper.getInstance().getGroups();
        CleanDataManager.getInstance().setCleanData(new SelectionData(selected, 500));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundDoSomethingService.class)
                .setAction("com.tp.ui.dumpclean.action.FOO");
        // handleIntent runs the service work on the test thread, so the files can be checked as
        // soon as it returns.
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, intent).create().handleIntent();

        assertFalse(ruleCache.exists());
        assertTrue("rule folder itself stays", ruleCache.getParentFile().exists());
        assertFalse(apk.exists());
        assertTrue(trustedApk.exists());
        assertTrue(residue.exists());
        assertTrue(unrelated.exists());
    }

    @Test
    public void aFileFoundTwiceUnderOneKeyCountsOnce() {
        // Two 100-byte entries go in under the one key log.txt; the second put replaces rather
        // than adds, leaving one item and a total of 100, not 200.
        com.os.libclean.mode.CacheBucket bucket = new com.os.libclean.mode.CacheBucket();
        for (int i = 0; i < 2; i++) {
            com.os.libclean.mode.CacheEntry entry = new com.os.libclean.mode.CacheEntry();
            entry.fileInfo = new com.os.libclean.mode.FileInfo();
            entry.fileInfo.size = 100;
            bucket.putItem("log.txt", entry);
        }
        assertEquals(1, bucket.getItems().size());
        assertEquals(100, bucket.totalSize);
    }

    @Test
    public void plainRuleDatabaseIsInstalledFromAssets() {
        // openDatabase must find a database installed from the assets, and with the flag off
        // decrypt hands a rule path back unchanged.
        assertNotNull(new com.syridor.live.support.CacheDatabaseHelper().openDatabase());
        assertFalse(CleanPrefs.isDbEncrypted());
        assertEquals("/ClipApp/cache", com.syridor.live.support.CacheDatabaseHelper.decrypt("/ClipApp/cache"));
    }

    @Test
    public void encryptedRuleFieldsAreNotDecoded() {
        // The flag is reset in finally so a failure here cannot leave it on for
        // plainRuleDatabaseIsInstalledFromAssets, which asserts it is off.
        CleanPrefs.setDbEncrypted(true);
        try {
            assertEquals("", com.syridor.live.support.CacheDatabaseHelper.decrypt("x9ZkQ=="));
        } finally {
            CleanPrefs.setDbEncrypted(false);
        }
    }
}
