/*
 * Tests WorkManager's local records with no server running. An upload that cannot fetch its
 * storage config ends with status 2 and leaves the record without a server id. Deleting by server
 * id drops every record that shares that id. localWork builds records backed by temporary files,
 * setUp empties FileStorageManager and WorkManager so counts start at zero, and waitFor pumps the
 * main looper while queryUploadStatus is polled.
 */
package com.syridor.template.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syridor.base.storage.FileStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Work records: an upload that cannot reach the server fails and the record stays local; deletes. */
@RunWith(RobolectricTestRunner.class)
public class WorkManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls every 50 ms and idles the main looper for 20 ms each round, for at most 20 seconds; it
     * returns quietly on timeout and leaves the verdict to the assertions.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The video file is left empty while the image gets three bytes, and every record carries
     * templateId 101.
     */
    private WorkInfo localWork(String name) throws Exception {
        WorkInfo work = new WorkInfo();
        work.videoPath = temp.newFile(name + ".mp4").getPath();
        File image = temp.newFile(name + ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        work.imagePath = image.getPath();
        work.templateId = "101";
        return work;
    }

    @Before
    public void setUp() {
        FileStorageManager.getInstance().clearAll();
        // Both clear calls run before each test, so getWorks starts from an empty list and the
        // sizes asserted below count only this test's records.
        WorkManager.getInstance().clearAll();
        WorkManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        FileStorageManager.getInstance().clearAll();
    }

    @Test
    public void uploadWithoutServerFailsAndKeepsTheLocalRecord() throws Exception {
        // No stand-in running: the storage config request fails, so the upload reports 2.
        WorkInfo work = localWork("offline");
        // saveWork stores the record and starts its upload; the outcome is then polled by the
        // record's local id.
        WorkManager.getInstance().saveWork(work);
        int[] status = {-1};
        waitFor(() -> {
            WorkManager.getInstance().queryUploadStatus(work.getLocalId(), (localId, id, s) -> status[0] = s);
            return status[0] == 2;
        });
        assertEquals(2, status[0]);

        List<WorkInfo> works = WorkManager.getInstance().getWorks();
        assertEquals(1, works.size());
        // The failed upload assigned no server id, yet saving still filled in a non-empty title.
        assertNull(works.get(0).workId);
        assertTrue("a title is given on saving", works.get(0).title != null && !works.get(0).title.isEmpty());
    }

    @Test
    public void deletingByServerIdRemovesEveryRecordBoundToIt() throws Exception {
        WorkInfo a = localWork("a");
        a.workId = "5001";
        WorkInfo b = localWork("b");
        b.workId = "5001";
        WorkInfo c = localWork("c");
        c.workId = "5002";
        // a and b share 5001, so the single delete below must remove two records and keep only c.
        WorkManager.getInstance().saveWorks(Arrays.asList(a, b, c));
        assertEquals(3, WorkManager.getInstance().getWorks().size());

        WorkManager.getInstance().deleteWork("5001");

        List<WorkInfo> works = WorkManager.getInstance().getWorks();
        assertEquals(1, works.size());
        assertEquals("5002", works.get(0).workId);
    }
}
