/*
 * Seeds FilterDao with trusted rows and checks the screens built on it: CleanSetActivity shows the
 * row count and opens CleanTrustActivity, whose grouped list removes rows from the database. The
 * database is the state linking these steps, since each check reads it back through a new
 * FilterDao. The path and folder screens take their folders from intent extras and list only what
 * exists on disk.
 */
package com.ralrobex.ui.dumpclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.os.libclean.FilterDao;
import com.os.libclean.ItemType;
import com.ralrobex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Clean settings (switches, trust-list row), the trust list over FilterDao, and the path list
 * of one junk item.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanSettingsTrustTest {

    /**
     * Inserts one row with the four columns the trust screens read; the type is stored by ItemType
     * ordinal.
     */
    private static void trust(String name, String path, ItemType type) {
        ContentValues v = new ContentValues();
        v.put("file_name", name);
        v.put("file_path", path);
        v.put("file_size", 10);
        v.put("file_type", type.ordinal());
        assertTrue(new FilterDao(RuntimeEnvironment.getApplication()).insert(v));
    }

    @Test
    public void settingsOpenTrustListAndRemovingAnItemDeletesItsRows() {
        trust("old.apk", "/sdcard/Download/old.apk", ItemType.APKFILE);
        trust("com.gone.app", "/sdcard/Android/data/com.gone.app", ItemType.REMAIN);

        CleanSetActivity set = Robolectric.buildActivity(CleanSetActivity.class).setup().get();
        // The two rows inserted above give the count on the trust entry.
        assertEquals("2项", ((TextView) set.findViewById(R.id.tv_clean_trust)).getText().toString());

        // the alert switch is saved at once
        CleanPrefs.setBool("clean_alert_set", true);
        set = Robolectric.buildActivity(CleanSetActivity.class).setup().get();
        set.findViewById(R.id.rl_clean_alert_set).performClick();
        assertFalse(CleanPrefs.getBool("clean_alert_set", true));

        set.findViewById(R.id.rl_clean_trust_set).performClick();
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(CleanTrustActivity.class.getName(), next.getComponent().getClassName());

        CleanTrustActivity trustScreen = Robolectric.buildActivity(CleanTrustActivity.class, next).setup().get();
        ListView list = trustScreen.findViewById(R.id.lv_list);
        // one title and one item per type, in ItemType order: residue, then APK
        assertEquals(4, list.getAdapter().getCount());
        // Index 3 is the APK item: residue title 0, residue item 1, APK title 2, APK item 3.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("old.apk", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.tv_move).performClick();
        // Idling lets the removal and the list refresh finish before the checks.
        ShadowLooper.idleMainLooper();

        FilterDao dao = new FilterDao(RuntimeEnvironment.getApplication());
        assertFalse(dao.containsPath("/sdcard/Download/old.apk"));
        // Only the clicked row is removed; the residue row stays.
        assertTrue(dao.containsPath("/sdcard/Android/data/com.gone.app"));
        // the APK title went with its last item
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void pathListShowsOnlyExistingPaths() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "junk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.tmp"))) {
            out.write(new byte[100]);
        }
        ArrayList<String> dirs = new ArrayList<>();
        dirs.add(dir.getAbsolutePath());
        // One existing folder and one missing path; the missing one is dropped, leaving one row.
        dirs.add(new File(dir, "missing").getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDetailsActivityPaths.class)
                .putExtra("title_name", "Some app")
                .putStringArrayListExtra("dirs", dirs);
        FileDetailsActivityPaths screen = Robolectric.buildActivity(FileDetailsActivityPaths.class, intent).setup().get();
        assertEquals("Some app", ((TextView) screen.findViewById(R.id.page_title)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_file);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pathListWithoutPathsCloses() {
        ActivityController<FileDetailsActivityPaths> c = Robolectric.buildActivity(FileDetailsActivityPaths.class,
                new Intent(RuntimeEnvironment.getApplication(), FileDetailsActivityPaths.class)).create();
        // With no dirs extra the screen finishes during create, so only create is run.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void folderBrowserOpensSubfolder() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "browse");
        File sub = new File(root, "sub");
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sub, "x.txt"))) {
            out.write(1);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDetailsActivity.class)
                .putExtra("dir", root.getAbsolutePath());
        FileDetailsActivity screen = Robolectric.buildActivity(FileDetailsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_file);
        // The root's only entry is the sub folder; clicking it lists sub's contents, the single
        // file x.txt.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("x.txt", ((File) list.getAdapter().getItem(0)).getName());
    }
}
