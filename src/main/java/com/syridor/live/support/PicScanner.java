/*
 * Scans external storage for picture files, runs two MediaScanner instances over the getWxPath and
 * getScreenshotPath folders and a SimilarPicFinder search, and reports progress and completion to
 * a ScanListener2. runScan loads the excluded and MediaStore paths, then scanStorage seeds a
 * DirectoryQueue and starts four workers that walk it and sort files into nameMatchedFiles and
 * imageFiles. When all four workers report through WorkerCallback, both lists are split into
 * batches on TaskRunner, and matching files become CacheMetadata entries counted into picStore.
 * Boolean flag arrays track the batches; once all are set, scannedFiles are grouped by age, and
 * notifyIfDone sends 2001 only after the media scanners and the similar search have also finished.
 */
package com.syridor.live.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.os.libclean.pic.similar.SimilarGroup;
import com.os.libclean.pic.similar.SimilarPicFinder;
import com.syridor.live.support.MediaScanner.ScanCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PicScanner implements Startable {

    /**
     * Number of directory workers started by scanStorage, and the length of both workerDone and
     * similarWorkerDone.
     */
    private static final int    THREAD_COUNT         = 4;
    /**
     * splitPicFiles makes PIC_SPLIT_COUNT batches once there are at least PIC_SPLIT_THRESHOLD
     * name-matched files, and a single batch below that.
     */
    private static final int    PIC_SPLIT_COUNT      = 4;
    private static final int    PIC_SPLIT_THRESHOLD  = 300;
    /**
     * splitSimilarFiles works the same way: SIMILAR_SPLIT_COUNT batches at or above
     * SIMILAR_SPLIT_THRESHOLD image files, and one batch below it.
     */
    private static final int    SIMILAR_SPLIT_COUNT  = 2;
    private static final int    SIMILAR_SPLIT_THRESHOLD = 10000;
    /**
     * Minimum gap in milliseconds between listener.update calls; because throttleUpdate tests
     * strictly greater, a gap of exactly 20 ms is not enough.
     */
    public static final  int    UPDATE_INTERVAL_MS  = 20;

    /**
     * Read only by throttleSleep.
     */
    private long                  minScanTime;
    /**
     * One flag per directory worker, set by markPicDone; onPicWorkerDone acts only once all of
     * them are true.
     */
    private boolean[]             workerDone;
    /**
     * Receives groups from SimilarPicFinder through addSimilarPic; its count and similar size are
     * running totals.
     */
    private SimilarFileStore      similarStore;
    /**
     * Shared work queue: scanStorage seeds it, and the workers push onto it every subdirectory
     * they find.
     */
    private final DirectoryQueue  dirQueue;
    private WorkerCallback        workerCallback;
    private JunkFileType          picStore;
    private ScanListener2         listener;
    /**
     * Guarded by resultLock; both batch kinds append to it, and it is handed to groupByAge once
     * every batch is done.
     */
    private List<CacheMetadata>   scannedFiles;
    private final Object          resultLock = new Object();
    private String                fileKey;
    private String                garbageQuery;
    /**
     * Paths that MediaStore already lists; scanSimilarBatch skips any file whose absolute path
     * appears here.
     */
    private final ArrayList<String> mediaPaths;
    /**
     * Path fragments loaded from the database; scanSimilarBatch records a file only when its path
     * contains one of them.
     */
    private final ArrayList<String> excludedPaths;
    /**
     * Both lists are filled concurrently by classifyFile under their own locks, copied into
     * batches, then cleared.
     */
    private final ArrayList<File> nameMatchedFiles;
    private final ArrayList<File> imageFiles;
    /**
     * Despite its name, holds one flag per batch launched by splitPicFiles; markPicBatchDone sets
     * them.
     */
    private boolean[]             similarWorkerDone;
    /**
     * One flag per batch launched by splitSimilarFiles; markSimilarBatchDone sets them.
     */
    private boolean[]             similarBatchDone;
    private MediaScanner          wxScanner;
    private MediaScanner          screenshotScanner;
    /**
     * Time of the last listener.update; it starts at 0, so the first progress event passes the
     * interval check.
     */
    private final AtomicLong      lastUpdateTime;
    /**
     * notifyIfDone needs both: similarFinished comes from the SimilarPicFinder callback and
     * allDone from checkSimilarDone.
     */
    private boolean               similarFinished;
    private boolean               allDone;

    /**
     * Wires the shared completion paths. Worker completions go through workerCallback to
     * markPicDone, and both media scanners share one callback that reports progress through
     * throttleUpdate and finishing through notifyIfDone.
     */
    public PicScanner(JunkFileType picFile, JunkFileType wxPicFile, JunkFileType screenShotPicFile, SimilarFileStore similarFile) {
        // The placeholder is bound to the decoded garbage type in loadExcludedPaths, so rows of
        // that type are left out.
        this.garbageQuery = "select * from pic_table where garbage_type != ?";
        this.fileKey = "";
        this.minScanTime = 0L;
        this.workerDone = new boolean[THREAD_COUNT];
        this.nameMatchedFiles = new ArrayList<>();
        this.imageFiles = new ArrayList<>();
        this.similarWorkerDone = new boolean[THREAD_COUNT];
        this.similarBatchDone = new boolean[SIMILAR_SPLIT_COUNT];
        this.picStore = picFile;
        this.similarStore = similarFile;
        this.dirQueue = new DirectoryQueue();
        this.scannedFiles = new ArrayList<>();
        this.mediaPaths = new ArrayList<>();
        this.excludedPaths = new ArrayList<>();
        wxScanner = new MediaScanner(FileUtils2.getWxPath(), wxPicFile);
        screenshotScanner = new MediaScanner(FileUtils2.getScreenshotPath(), screenShotPicFile);
        this.lastUpdateTime = new AtomicLong();
        for (int i = 0; i < this.workerDone.length; i++) {
            this.workerDone[i] = false;
        }
        this.similarFinished = false;
        this.allDone = false;
        this.workerCallback = workerIndex -> markPicDone(workerIndex);
        ScanCallback mediaScanCallback = new ScanCallback() {
            @Override
            public void onFinish() {
                PicScanner.this.notifyIfDone();
            }

            @Override
            public void onProgress() {
                PicScanner.this.throttleUpdate();
            }

            // Cancelling either media scanner sends no status.
            @Override
            public void onCancel() {

            }
        };
        wxScanner.setCallback(mediaScanCallback);
        screenshotScanner.setCallback(mediaScanCallback);
    }

    /**
     * Null groups are ignored. Otherwise the group is appended, and its photo count and total size
     * are added to the store's running count and similar size.
     */
    private void addSimilarPic(SimilarGroup similarPicBO) {
        if (similarPicBO != null) {
            similarStore.addGroup(similarPicBO);
            similarStore.count += similarPicBO.getPhotoCount();
            this.similarStore.setSimilarSize(this.similarStore.getSimilarSize() + similarPicBO.computeTotalSize());
        }
    }

    /**
     * Called once per finished splitPicFiles batch; an out-of-range index sets no flag but still
     * runs the completion check.
     */
    private void markPicBatchDone(int index) {
        if (index < similarWorkerDone.length && index >= 0) {
            similarWorkerDone[index] = true;
        }
        this.checkSimilarDone();
    }

    /**
     * Runs on TaskRunner. Only files whose getFileCategory is 1 or 2 are recorded, with dirty set
     * for category 1; createFileInfo drops files of length zero.
     */
    private void scanBatch(ArrayList<File> files, int index) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() != 0) {
                    Iterator<File> iterator = files.iterator();
                    while (iterator.hasNext()) {
                        File file = iterator.next();
                        if (file != null) {
                            int fileCategory = FileUtils2.getFileCategory(file.getAbsolutePath());
                            if (fileCategory == 1 || fileCategory == 2) {
                                CacheMetadata fileInfo = PicScanner.this.createFileInfo(file);
                                if (fileInfo != null) {
                                    fileInfo.dirty = fileCategory == 1;
                                    PicScanner.this.addScannedFile(fileInfo);
                                    PicScanner.this.throttleUpdate();
                                }
                            }
                        }
                    }
                }

                // Reached for a null or empty batch as well, so an empty batch still counts as
                // done; otherwise its flag would never be set and completion would stall.
                PicScanner.this.markPicBatchDone(index);
            }
        });

    }

    /**
     * Case-insensitive substring match against excludedPaths: for example
     * /storage/emulated/0/DCIM/a.jpg matches an entry dcim. A null file, an empty path, empty
     * entries and an empty list all give false.
     */
    private boolean isExcluded(File file) {
        if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
            synchronized (this.excludedPaths) {
                if (this.excludedPaths.size() > 0) {
                    for (String excludedPath : this.excludedPaths) {
                        if (!TextUtils.isEmpty(excludedPath) && file.getAbsolutePath().toLowerCase().contains(excludedPath.toLowerCase())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * A null or empty array counts as not done, so a zero-length flag array would block
     * completion.
     */
    private boolean allTrue(boolean[] booleans) {
        if (booleans != null && booleans.length > 0) {
            for (boolean b : booleans) {
                if (!b) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void splitSimilarFiles() {
        if (this.imageFiles.size() < SIMILAR_SPLIT_THRESHOLD) {
            // a single batch: only batch 0 is still pending
            for (int i = 0; i < this.similarBatchDone.length; ++i) {
                this.similarBatchDone[i] = i != 0;
            }
            // The copy lets imageFiles be cleared below while the batch is still running on
            // another thread.
            this.scanSimilarBatch(new ArrayList(this.imageFiles), 0);
        } else {
            // Example: 10001 files give chunkSize 5000, so batch 0 covers indices 0 to 4999 and
            // batch 1 covers 5000 to 10000; the last batch takes any remainder.
            int chunkSize = this.imageFiles.size() / SIMILAR_SPLIT_COUNT;

            for (int batch = 0; batch < SIMILAR_SPLIT_COUNT; ++batch) {
                int start = chunkSize * batch;
                int end = chunkSize * (batch + 1) - 1;
                if (batch == SIMILAR_SPLIT_COUNT - 1) {
                    end = this.imageFiles.size() - 1;
                }
                List chunk = this.imageFiles.subList(start, end + 1);
                ArrayList batchFiles = new ArrayList(chunk);
                this.scanSimilarBatch(batchFiles, batch);
            }
        }

        // Each batch was given its own copy, so clearing here does not touch the running batches.
        this.imageFiles.clear();
    }

    /**
     * Returns the _data path of every external MediaStore image, newest modification first,
     * skipping empty values. The labeled block routes each outcome. An empty or missing cursor, or
     * an error with a cursor already open, jumps past the block to the close, whose errors are
     * ignored. An error before any cursor exists returns at once. Every exit returns whatever
     * paths were read up to that point.
     */
    private ArrayList<String> queryMediaPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        String[] projection = new String[]{"_data"};
        String sortOrder = "date_modified desc";

        Cursor cursor = null;
        closeCursor:
        {
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                if (cursor == null || !cursor.moveToFirst()) {
                    break closeCursor;
                }

                int dataColumn = cursor.getColumnIndexOrThrow("_data");

                do {
                    String path = cursor.getString(dataColumn);
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                } while (cursor.moveToNext());
            } catch (Throwable e) {
                if (cursor != null) {
                    break closeCursor;
                }

                return paths;
            }

            if (cursor == null) {
                return paths;
            }
        }

        try {
            cursor.close();
        } catch (Throwable ignored) {
        }

        return paths;
    }

    /**
     * Name matches win: such a file goes only to nameMatchedFiles, even if it is also a picture
     * type. Other files go to imageFiles when getPicType returns 1 or 2, and the rest are dropped.
     * Several worker threads call this, hence the per-list locks.
     */
    private void classifyFile(File file) {
        if (file == null) {
            return;
        }
        if (FileUtils2.isNameMatched(file.getAbsolutePath())) {
            synchronized (this.nameMatchedFiles) {
                this.nameMatchedFiles.add(file);
            }
            return;
        }
        int picType = FileUtils2.getPicType(file.getAbsolutePath());
        if (picType == 1 || picType == 2) {
            synchronized (this.imageFiles) {
                this.imageFiles.add(file);
            }
        }
    }

    private void startSimilarScan() {
        // The callback is registered on the shared SimilarPicFinder instance before startScan is
        // called on it.
        SimilarPicFinder.getInstance().addCallback(new SimilarPicFinder.ScanCallback() {
            @Override
            public void onSimilarGroupFound(List<SimilarGroup> list, SimilarGroup similarPicBO) {
                if (similarStore != null) {
                    // While the store still has no groups, the whole list passed in is added;
                    // after that, only the newly found group is added.
                    if(similarStore.getSimilarGroups().isEmpty()){
                        if(list!=null){
                            for(SimilarGroup similarPicBO2:list){
                                addSimilarPic(similarPicBO2);
                            }
                        }
                    }else{
                        addSimilarPic(similarPicBO);
                    }
                    PicScanner.this.throttleUpdate();
                }
            }

            @Override
            public void onFinish() {
                // notifyIfDone then decides whether this was the last of the three parts to
                // finish.
                PicScanner.this.similarFinished = true;
                if (similarStore != null) {
                    similarStore.done = true;
                }
                PicScanner.this.notifyIfDone();

            }
        });
        SimilarPicFinder.getInstance().startScan();
    }

    /**
     * Seeds dirQueue with the second level of external storage. These are the children of each
     * top-level directory, minus ignored paths and the directories the media scanners own. Files
     * at the top level are classified here directly; deeper files are left to the workers.
     */
    private void scanStorage() {
        this.dirQueue.reset();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(rootPath)) {
            File rootDir = new File(rootPath);
            File[] rootDirs = rootDir.listFiles();
            if (rootDirs != null && rootDirs.length > 0) {
                for (File file : rootDirs) {
                    if (file != null) {
                        try {
                            if (file.isDirectory()) {
                                File[] subFiles = file.listFiles();
                                if (subFiles != null && subFiles.length > 0) {
                                    for (File subFile : subFiles) {
                                        if (subFile != null && !this.isExcludedDir(subFile.getAbsolutePath()) && !FileUtils2.isIgnoredPath(subFile.getAbsolutePath())) {
                                            this.dirQueue.push(subFile);
                                        }
                                    }
                                }
                            }else if (!FileUtils2.isIgnoredPath(file.getAbsolutePath())) {
                                classifyFile(file);
                            }
                        } catch (Throwable ignored) {
                            ;
                        }
                    }
                }
            }
        }
        // With nothing queued and both media scanners idle, completion is reported at once, and no
        // workers, media scans or batches run.
        if (this.dirQueue.isEmpty() && this.wxScanner.isIdle() && this.screenshotScanner.isIdle()) {
            if (this.listener != null) {
                this.listener.onStatus(2001);
            }
        } else {
            // Each worker drains the shared queue until it finds it empty, then reports its index.
            // The report that completes workerDone triggers the batch phase in onPicWorkerDone.
            for (int i = 0; i < THREAD_COUNT; i++) {
                // The Runnable can capture only an effectively final variable, so the loop index
                // is copied.
                int workerIndex = i;
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (!dirQueue.isEmpty()) {
                            File dir = dirQueue.poll();
                            if (dir != null && dir.exists()) {
                                scanDirectory(dir);
                            }
                        }
                        if (PicScanner.this.workerCallback != null) {
                            PicScanner.this.workerCallback.onComplete(workerIndex);
                        }
                    }
                });
            }
            // The media scanners start after the workers are queued and finish independently,
            // through notifyIfDone.
            this.wxScanner.start();
            this.screenshotScanner.start();
        }
    }

    /**
     * Called as each of the three parts finishes. It sends 2002 until allDone, both media
     * scanners' isComplete and similarFinished all hold, and sends 2001 then. It is synchronized
     * on this, like onPicWorkerDone and checkSimilarDone.
     */
    private synchronized void notifyIfDone() {
        if (this.allDone && this.wxScanner.isComplete() && this.screenshotScanner.isComplete() && this.similarFinished) {
            if (this.listener != null) {
                this.listener.onStatus(2001);
            }
        } else if (this.listener != null) {
            this.listener.onStatus(2002);
        }
    }

    /**
     * Runs the batch phase when the last worker flag is set. All flags are reset first, so the
     * split methods can then pre-mark their unused batches as done. Example: with 120 name-matched
     * files and 50 image files, one pic batch and one similar batch start, and the other flags are
     * set to true beforehand.
     */
    private synchronized void onPicWorkerDone() {
        if (allTrue(workerDone)) {
            for (int i = 0; i < this.workerDone.length; ++i) {
                this.workerDone[i] = false;
            }

            for (int i = 0; i < this.similarWorkerDone.length; ++i) {
                this.similarWorkerDone[i] = false;
            }

            for (int i = 0; i < this.similarBatchDone.length; ++i) {
                this.similarBatchDone[i] = false;
            }

            this.splitPicFiles();
            this.splitSimilarFiles();
        }
    }

    /**
     * Subdirectories are pushed back onto the shared queue rather than recursed into, which
     * spreads the tree across the workers. Here only isIgnoredPath filters them, not
     * isExcludedDir.
     */
    private void scanDirectory(File dir) {
        if (dir == null) {
            return;
        } else {
            File[] subFiles;
            if (dir.isFile()) {
                classifyFile(dir);
                return;
            }
            subFiles = dir.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File f : subFiles) {
                    if (f != null) {
                        if (!f.isDirectory()) {
                            classifyFile(f);
                        } else if (!FileUtils2.isIgnoredPath(f.getAbsolutePath())) {
                            synchronized (dirQueue) {
                                dirQueue.push(f);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires only when every pic-batch flag and every similar-batch flag is true, and resets them
     * so that a repeated call does nothing more. It then marks allDone, drops the path lists,
     * groups scannedFiles into picStore by age and marks picStore done before asking notifyIfDone.
     */
    private synchronized void checkSimilarDone() {
        if (this.allTrue(this.similarWorkerDone) && this.allTrue(this.similarBatchDone)) {
            for (int i = 0; i < this.similarWorkerDone.length; ++i) {
                this.similarWorkerDone[i] = false;
            }

            for (int i = 0; i < this.similarBatchDone.length; ++i) {
                this.similarBatchDone[i] = false;
            }

            this.allDone = true;
            this.mediaPaths.clear();
            this.excludedPaths.clear();
            this.groupByAge(this.scannedFiles, this.picStore);
            if (this.picStore != null) {
                this.picStore.done = true;
            }

            this.notifyIfDone();
        }
    }

    /**
     * True for paths inside either media scanner's directory, so scanStorage leaves those to the
     * MediaScanners.
     */
    private boolean isExcludedDir(String dirPath) {
        return screenshotScanner.matchesDir(dirPath) ||
                wxScanner.matchesDir(dirPath);
    }

    /**
     * Counterpart of markPicBatchDone for the batches from splitSimilarFiles; an out-of-range
     * index still runs the check.
     */
    private void markSimilarBatchDone(int index) {
        if (index < this.similarBatchDone.length && index >= 0) {
            this.similarBatchDone[index] = true;
        }

        this.checkSimilarDone();
    }

    /**
     * Example: 302 files give chunkSize 75, so the batches cover 0 to 74, 75 to 149, 150 to 224
     * and 225 to 301, the last taking the two extra files.
     */
    private void splitPicFiles() {
        int nameMatchedCount = nameMatchedFiles.size();
        if (nameMatchedCount < PIC_SPLIT_THRESHOLD) {
            // a single batch: only batch 0 is still pending
            for (int i = 0; i < this.similarWorkerDone.length; ++i) {
                // These flags are set before scanBatch starts, because that batch may finish on
                // another thread right away and must find the other three flags already true.
                this.similarWorkerDone[i] = (i != 0);
            }
            scanBatch(new ArrayList<File>(nameMatchedFiles), 0);
        } else {
            int chunkSize = nameMatchedCount / PIC_SPLIT_COUNT;

            for (int splitIdx = 0; splitIdx < PIC_SPLIT_COUNT; ++splitIdx) {
                int start = chunkSize * splitIdx;
                int end = chunkSize * (splitIdx + 1) - 1;
                if (splitIdx == PIC_SPLIT_COUNT - 1) {
                    end = nameMatchedFiles.size() - 1;
                }
                List<File> chunk = this.nameMatchedFiles.subList(start, end + 1);
                ArrayList subList = new ArrayList<File>(chunk);
                scanBatch(subList, splitIdx);
            }
        }
        nameMatchedFiles.clear();
    }

    /**
     * The index comes from the worker loop, 0 to 3; other values set nothing, but onPicWorkerDone
     * still runs its check.
     */
    private void markPicDone(int index) {
        if (index < 4 && index >= 0) {
            this.workerDone[index] = true;
        }
        this.onPicWorkerDone();
    }

    /**
     * Sends at most one update per interval. Synchronizing on lastUpdateTime makes the
     * read-compare-set step atomic across threads. Example: after an update at 1000 ms, a call at
     * 1015 is skipped, and a call at 1021 fires and stores 1021.
     */
    private void throttleUpdate() {
        synchronized (this.lastUpdateTime) {
            if (System.currentTimeMillis() - this.lastUpdateTime.get() > UPDATE_INTERVAL_MS) {
                if (this.listener != null) {
                    this.listener.update();
                }

                this.lastUpdateTime.set(System.currentTimeMillis());
            }

        }
    }

    /**
     * Entries are dropped while picStore is null. The list, file count and total size change
     * together under resultLock, and picStore's similar size is then set equal to its new total
     * size.
     */
    private void addScannedFile(CacheMetadata fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (this.picStore == null) {
            return;
        }
        synchronized (this.resultLock) {
            this.scannedFiles.add(fileInfo);
            this.picStore.fileCount += 1;
            picStore.setTotalSize(picStore.getTotalSize() + fileInfo.size);
            picStore.setSimilarSize(picStore.getTotalSize());
        }
    }

    /**
     * Records an image only if its path contains an excluded fragment and MediaStore does not list
     * it; dirty is set for pic type 1.
     */
    private void scanSimilarBatch(ArrayList<File> files, int index) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() > 0) {
                    Iterator<File> iterator = files.iterator();
                    while (iterator.hasNext()) {
                        File file = iterator.next();
                        if (file != null && isExcluded(file) && !mediaPaths.contains(file.getAbsolutePath())) {

                            int picType = FileUtils2.getPicType(file.getAbsolutePath());
                            CacheMetadata fileInfo = PicScanner.this.createFileInfo(file);
                            if (fileInfo != null) {
                                fileInfo.dirty = picType == 1;
                                PicScanner.this.addScannedFile(fileInfo);
                                PicScanner.this.throttleUpdate();
                            }
                        }
                    }
                }
                // As in scanBatch, this is reached for empty batches too, so the batch always
                // counts as done.
                PicScanner.this.markSimilarBatchDone(index);
            }
        });
    }

    /**
     * Returns null for files of length zero, which includes files that no longer exist, since
     * File.length returns 0 for them; callers then skip them.
     */
    private CacheMetadata createFileInfo(File file) {
        if (file != null && file.length() > 0L) {
            String absolutePath = file.getAbsolutePath();
            return new CacheMetadata(absolutePath, file.lastModified(), file.length());
        } else {
            return null;
        }
    }

    /**
     * Decodes fileKey into a garbage type, selects every pic_table row of a different type and
     * decodes each row's encrypted_file_path column. Database errors are swallowed, leaving the
     * rows read so far. The cursor and the database are closed in finally, and any errors from
     * closing are ignored.
     */
    private ArrayList<String> loadExcludedPaths() {
        // With no key there is nothing to decode; null tells runScan to copy no fragments.
        if (TextUtils.isEmpty(this.fileKey)) {
            return null;
        }
        String garbageType = PathCodec.decode(this.fileKey, CacheDatabaseHelper.getKey());
        // A failed or empty decode still runs the query, with an empty type as its argument.
        if (TextUtils.isEmpty(garbageType)) {
            garbageType = "";
        } else {
            garbageType = garbageType.trim();
        }

        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = (new CacheDatabaseHelper()).openDatabase();
            cursor = database.rawQuery(this.garbageQuery, new String[]{garbageType});
            while (cursor != null && cursor.moveToNext()) {
                String path = CacheDatabaseHelper.decodePath(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
            try {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return paths;
    }

    /**
     * 设置最小扫描时长
     *
     * @param ms 毫秒
     */
    public void setMinScanTime(long ms) {
        minScanTime = ms;
    }

    public void setListener(ScanListener2 listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a picStore or mounted storage. Both path lists are loaded before the
     * fields are cleared. The per-run lists and the queue are then reset, and the storage walk
     * starts before the similar-picture search.
     */
    public void runScan() {
        if (picStore == null) {
            return;
        }
        if (!isMediaMounted()) {
            return;
        }
        ArrayList<String> excludedPaths = loadExcludedPaths();
        ArrayList<String> mediaPaths = queryMediaPaths(AppContext.getContext());
        this.mediaPaths.clear();
        this.excludedPaths.clear();
        this.nameMatchedFiles.clear();
        this.dirQueue.reset();
        if (excludedPaths != null) {
            this.excludedPaths.addAll(excludedPaths);
        }

        // queryMediaPaths returns a list on every path, so unlike excludedPaths it needs no null
        // check.
        this.mediaPaths.addAll(mediaPaths);
        this.scanStorage();
        this.startSimilarScan();
    }

    public boolean isMediaMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * 按时间分组
     */
    protected void groupByAge(List<CacheMetadata> temp, CacheItem cacheType) {
        // Works on a sorted copy, so the order of the caller's list is untouched, and does nothing
        // unless cacheType is an AgeBucketStore. Example: a file modified 100 days ago has an age
        // of 8,640,000,000 ms. That is above 7,776,000,000 but not above 15,552,000,000, so the
        // second branch takes it.
        if (temp == null || temp.size() == 0) {
            return;
        }
        ArrayList<CacheMetadata> fileList = new ArrayList<>(temp);
        if (cacheType instanceof AgeBucketStore) {
            sortByModifiedDesc(fileList);
            for (CacheMetadata file : fileList) {
                long duration = System.currentTimeMillis() - file.lastModified;
                // older than 180 days, 90 days, 30 days, or newer
                if (duration > 15552000000L) {
                    AgeBucketStore junkFileType = (AgeBucketStore) cacheType;
                    // Each branch reuses the item found by that name, or creates an unchecked item
                    // that holds this file and adds it to the store.
                    CleanFileItem item = junkFileType.findByName("");
                    if (item == null) {
                        item = new CleanFileItem();
                        item.setName("");
                        item.setChecked(false);
                        item.addFile(file);
                        junkFileType.addItem(item);
                    } else {
                        item.addFile(file);
                    }
                } else if (duration > 7776000000L) {
                    AgeBucketStore junkFileType = (AgeBucketStore) cacheType;
                    CleanFileItem item = junkFileType.findByName("");
                    if (item == null) {
                        item = new CleanFileItem();
                        item.setName("");
                        item.setChecked(false);
                        item.addFile(file);
                        junkFileType.addItem(item);
                    } else {
                        item.addFile(file);
                    }
                } else if (duration > 2592000000L) {
                    AgeBucketStore junkFileType = (AgeBucketStore) cacheType;
                    CleanFileItem item = junkFileType.findByName("");
                    if (item == null) {
                        item = new CleanFileItem();
                        item.setName("");
                        item.setChecked(false);
                        item.addFile(file);
                        junkFileType.addItem(item);
                    } else {
                        item.addFile(file);
                    }
                } else {
                    AgeBucketStore junkFileType = (AgeBucketStore) cacheType;
                    CleanFileItem item = junkFileType.findByName("");
                    if (item == null) {
                        item = new CleanFileItem();
                        item.setName("");
                        item.setChecked(false);
                        item.addFile(file);
                        junkFileType.addItem(item);
                    } else {
                        item.addFile(file);
                    }
                }
            }
        }
    }

    /**
     * Sorts newest first and puts null entries last. Equal timestamps keep their relative order,
     * since Collections.sort is stable.
     */
    protected void sortByModifiedDesc(List<CacheMetadata> temp) {
        if (temp == null || temp.size() == 0) {
            return;
        }
        Collections.sort(temp, new Comparator<CacheMetadata>() {
            @Override
            public int compare(CacheMetadata msg1, CacheMetadata msg2) {
                if (msg1 != null && (msg2 == null || msg1.lastModified > msg2.lastModified)) {
                    return -1;
                }
                if (msg2 != null && (msg1 == null || msg1.lastModified < msg2.lastModified)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    public void startScan() {
        runScan();
    }

    /**
     * Sleeps a fixed 1000 ms whenever less than minScanTime has passed since startTime, however
     * little time remains; an interrupt is printed and then swallowed.
     */
    protected void throttleSleep(Long startTime) {
        try {
            if ((System.currentTimeMillis() - startTime) < minScanTime) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its single argument, named len, carries the index of the directory worker, 0 to 3.
     */
    public interface WorkerCallback {
        void onComplete(int len);
    }
}
