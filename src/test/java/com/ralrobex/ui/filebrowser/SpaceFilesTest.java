/*
 * Tests the file browser's category lists under Robolectric. setUp writes five files of known
 * sizes under Documents and Download on shadow storage, then resets and rescans the shared
 * MediaScanner singleton, so each test reads fresh category stats and lists. The tests open the
 * document list from CleanSpaceFragment, check the count and byte sum of each category, and delete
 * an archive through FileBrowserUtils. The last test checks the extension, category and duration
 * helpers.
 */
package com.ralrobex.ui.filebrowser;

import static com.ralrobex.CleanerTestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.ralrobex.R;
import com.syridor.live.support.CleanSpaceFragment;
import com.syridor.live.support.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The space tab's document and archive categories come from the files on storage; the lists
 * show them and delete them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceFilesTest {

    private File root;

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // The sizes make each category sum distinct: the pdf and the txt give Doc its 1200, the
        // zip gives 3000 and the apk 5000. The mp3 falls in none of these three categories.
        write(new File(root, "Documents"), "report.pdf", 1000);
        write(new File(root, "Download"), "notes.txt", 200);
        write(new File(root, "Download"), "photos.zip", 3000);
        write(new File(root, "Download"), "game.apk", 5000);
        write(new File(root, "Download"), "song.mp3", 700);
        // reset comes before scanAll so that a scan left in the singleton by an earlier test does
        // not carry over.
        MediaScanner.getInstance(RuntimeEnvironment.getApplication()).reset();
        MediaScanner.getInstance(RuntimeEnvironment.getApplication()).scanAll(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads FileInfo.name from every adapter item and sorts the names, so the comparisons do not
     * depend on the list's own order.
     */
    private static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileInfo) list.getAdapter().getItem(i)).name);
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void spaceTabOpensTheDocumentList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CleanSpaceFragment space = new CleanSpaceFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, space).commitNow();
        space.getView().findViewById(R.id.category_document).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FileDocumentsActivity.class.getName(), next.getComponent().getClassName());

        FileDocumentsActivity docs = Robolectric.buildActivity(FileDocumentsActivity.class, next).setup().get();
        // Idling the main looper lets work posted by the activity fill the adapter before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the txt and the pdf are listed, and sorting puts notes.txt before report.pdf.
        assertEquals("[notes.txt, report.pdf]", names((ListView) docs.findViewById(R.id.lv_list)).toString());
    }

    @Test
    public void categoriesCountWhatIsOnStorage() {
        MediaScanner scanner = MediaScanner.getInstance(RuntimeEnvironment.getApplication());
        MediaScanner.CategoryStat doc = scanner.getCategoryStats().get(FileQueryBuilder.FileCategory.Doc);
        MediaScanner.CategoryStat zip = scanner.getCategoryStats().get(FileQueryBuilder.FileCategory.Zip);
        MediaScanner.CategoryStat apk = scanner.getCategoryStats().get(FileQueryBuilder.FileCategory.Apk);
        // Doc holds 2 files with 1000 + 200 = 1200 bytes. Zip and Apk hold one file each, at the
        // size written for it.
        assertEquals(2, doc.count);
        assertEquals(1200, doc.size);
        assertEquals(1, zip.count);
        assertEquals(3000, zip.size);
        assertEquals(1, apk.count);
        assertEquals(5000, apk.size);
    }

    @Test
    public void deletingAnArchiveRemovesTheFile() {
        FilePackageActivity zips = Robolectric.buildActivity(FilePackageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = zips.findViewById(R.id.lv_list);
        assertEquals("[photos.zip]", names(list).toString());

        File zip = new File(root, "Download/photos.zip");
        // deleteFile reports success and the file is gone from disk. Asking the scanner for zip
        // files afterwards still gives a non-null list.
        assertTrue(FileBrowserUtils.deleteFile(zips, zip.getPath(), zip.getName(), FileQueryBuilder.FileCategory.Zip));
        assertFalse(zip.exists());
        assertNotNull(MediaScanner.getInstance(zips.getApplicationContext()).getZipFiles(FileSorter.SortMethod.date));
    }

    @Test
    public void extensionsDecideTheCategory() {
        // The extension is taken after the last dot of the file name and lower-cased, so the dot
        // in the folder name b.c is ignored and a name without a dot gives an empty string.
        // isImage also accepts upper case.
        assertEquals("pdf", FileBrowserUtils.getExtension("/a/b.c/Report.PDF"));
        assertEquals("", FileBrowserUtils.getExtension("/a/b.c/README"));
        assertTrue(FileBrowserUtils.isDocument("docx"));
        assertFalse(FileBrowserUtils.isDocument("mp3"));
        assertTrue(FileBrowserUtils.isImage("JPG"));
        // 65,000 ms is 1 minute 5 seconds, shown as 01:05. 3,600,000 ms is one hour, which adds an
        // hour field: 1:00:00.
        assertEquals("01:05", FileBrowserUtils.formatDuration(65_000));
        assertEquals("1:00:00", FileBrowserUtils.formatDuration(3_600_000));
    }
}
