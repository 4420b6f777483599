/*
 * Keeps a recycle bin of files on disk, plus an in-memory list of RecyclableInfo entries, in one
 * shared instance. recycleFiles moves files into the recycle directory under names that hold a
 * timestamp and a random code. loadRecycleList runs InitTask, which first deletes expired or
 * malformed files through clearExpired and then rebuilds the list from the directory. recoverFiles
 * and deleteFiles move or delete files on a TaskRunner worker and then drop the matching entries
 * from the list. A list change goes to the listener through postNotify on the main thread, while
 * result callbacks are held weakly and run on the calling or worker thread.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralrobex.ui.recyclebin.RecyclableInfo;
import com.ralrobex.util.EmptyUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description:        回收站数据层，提供回收站操作具体实现
 */
public class RecyclePresenter implements DataLoader<RecyclableInfo> {

    /**
     * restoreFiles strips this suffix and turns the "_-" marker back into a dot, so the two must
     * stay in step with buildRecycleName.
     */
    public static final String RECYCLE_SUFFIX = ".zsrecycle"; // 回收站文件的扩展名
    private static final String LOG_TAG = "PicRecycleBinPresenter";
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604800000; clearExpired deletes files whose
     * timestamp is older than this.
     */
    public static final long EXPIRE_MS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Shared generator for the code that buildRecycleName puts in the second underscore-separated
     * field of each recycled name.
     */
    public final Random random = new Random();
    /**
     * Codes are drawn from MIN_CODE to MAX_CODE inclusive; clearExpired deletes any file whose
     * second name field falls outside this range.
     */
    public static final int MIN_CODE = 1147483647;
    /**
     * MAX_CODE - MIN_CODE + 1 = 999980001, which fits in an int and is positive, as Random.nextInt
     * requires.
     */
    public static final int MAX_CODE = 2147463647;
    /**
     * 数据观察触发回调
     */
    private DataLoader.DataListener<RecyclableInfo> dataChangedListener;
    /**
     * Bound to the main looper, so postNotify delivers listener calls on the main thread whichever
     * worker thread changed the list.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 数据源列表
     */
    private List<RecyclableInfo> recycleList = new CopyOnWriteArrayList<>();

    /**
     * 回收文件到回收站
     *
     * @param onResultListener
     * @param toRecycles       要回收的列表
     */
    private void moveToRecycle(final DataLoader.ResultCallback onResultListener, final List<? extends CacheMetadata> toRecycles) {
        // The callback is reached through a weak reference and checked before each use, so a
        // cleared callback is simply not called.
        WeakReference<DataLoader.ResultCallback> listener = new WeakReference<>(onResultListener);
        // An empty or null list reports false. Otherwise null entries and entries with an empty
        // path are skipped without affecting the result.
        if (!EmptyUtils.isCollectionEmpty(toRecycles)) {
            for (CacheMetadata info : toRecycles) {
                if (info == null) {
                    continue;
                }
                if (TextUtils.isEmpty(info.filePath)) {
                    continue;
                }
                File file = new File(info.filePath);
                // buildRecycleName returns a full path inside the recycle directory, so the file
                // keeps only its extension and gains a timestamp and code.
                FileUtils.moveFile(info.filePath, buildRecycleName(file.getName()), false);
            }
            // True is reported once the loop ends. This method does not touch recycleList or post
            // a notification; the list reflects new files only after loadRecycleList runs again.
            if (listener.get() != null) {
                listener.get().onResult(true, Looper.myLooper());
            }
        } else {
            if (listener.get() != null) {
                listener.get().onResult(false, Looper.myLooper());
            }
        }
    }

    /**
     * 发送通知，在主线程回调
     */
    private void postNotify() {
        if (mainHandler == null) {
            return;
        }
        // notifyDataChanged2 therefore runs later on the main thread and reads recycleList as it
        // is at that moment.
        mainHandler.post(this::notifyDataChanged2);
    }

    /**
     * 获取单例
     */
    public static RecyclePresenter getInstance() {
        // Holder-class idiom: the instance is created on first call, during class initialisation,
        // which the JVM runs once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Background loader run through TaskRunner by loadRecycleList. It deletes expired files first,
     * then turns each remaining file whose name starts with a number before "_" into an entry. It
     * replaces recycleList with the sorted entries and posts a notification. For example,
     * "1000_1500000000_-png.zsrecycle" gives modifiedTime 1000.
     */
    private static class InitTask implements Runnable {
        private WeakReference<RecyclePresenter> presenterRef;

        public InitTask(RecyclePresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            if (presenterRef != null && presenterRef.get() != null) {
                // clearExpired runs before the scan, so files it deletes never become entries.
                presenterRef.get().clearExpired();
                File recyclerDir = new File(RecycleDirs.RECYCLE_DIR);
                List<RecyclableInfo> infos = new ArrayList<>();
                if (recyclerDir.exists() && recyclerDir.isDirectory()) {
                    File[] files = recyclerDir.listFiles();
                    if (!EmptyUtils.isObjectArrayEmpty(files)) {
                        long modifiedTime;
                        for (File f : files) {
                            if (f == null) {
                                continue;
                            }
                            try {
                                // A name with no "_" yields the whole name here, so a non-numeric
                                // name fails to parse and is only logged and skipped, not deleted.
                                modifiedTime = Long.parseLong(f.getName().split("_")[0]);
                            } catch (Exception e) {
                                Log.d(LOG_TAG, "名字类型不对的图片(InitTask):" + f.getPath());
                                continue;
                            }
                            RecyclableInfo info = new RecyclableInfo();
                            info.modifiedTime = modifiedTime;
                            info.filePath = f.getPath();
                            info.path = f.getName();
                            info.setType(0);
                            infos.add(info);

                        }
                    }
                }
                // An empty or missing folder empties the list too, so no entry outlives its file.
                Collections.sort(infos);
                if (presenterRef != null && presenterRef.get() != null) {
                    // The list is replaced wholesale rather than merged, so entries added
                    // elsewhere since the last load are dropped.
                    presenterRef.get().recycleList.clear();
                    presenterRef.get().recycleList.addAll(infos);
                }
            }
            // The notification is posted even when the directory is missing, so listeners also
            // learn that the list is now empty.
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().postNotify();
            }
        }
    }

    private static class SingletonHolder {
        private static final RecyclePresenter INSTANCE = new RecyclePresenter();
    }

    private RecyclePresenter() {

    }

    /**
     * 恢复文件
     *
     * @param onResultListener
     * @param toRecoverFiles   要恢复的文件列表
     */
    private void restoreFiles(final DataLoader.ResultCallback onResultListener, final ArrayList<File> toRecoverFiles, final Context context) {
        // Called on a TaskRunner worker; the callback receives that worker's Looper.myLooper().
        WeakReference<DataLoader.ResultCallback> listener = new WeakReference<>(onResultListener);
        if (EmptyUtils.isCollectionEmpty(toRecoverFiles)) {
            if (listener.get() != null) {
                listener.get().onResult(false, Looper.myLooper());
            }
        } else {
            String originPath;
            // The size before the update decides later whether listeners need a notification.
            int oldSize = recycleList.size();
            List<String> deletedPaths = new ArrayList<>();
            String target;
            for (File file : toRecoverFiles) {
                if (file == null) {
                    continue;
                }

                String name = file.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // Example: "1000_1500000000_-png.zsrecycle" drops the suffix to
                // "1000_1500000000_-png", and the "_-" becomes "." to give "1000_1500000000.png".
                // RESTORE_DIR is joined with no separator added.
                if (name.endsWith(RECYCLE_SUFFIX)) {
                    name = name.substring(0, name.lastIndexOf(RECYCLE_SUFFIX)).replace("_-", ".");
                    target = RecycleDirs.RESTORE_DIR + name;
                    // moveFile's result is treated as the new path, and an empty result counts as
                    // failure. Names without the suffix keep their name unchanged.
                    originPath = FileUtils.moveFile(file.getPath(), target, true);
                } else {
                    originPath = FileUtils.moveFile(file.getPath(), RecycleDirs.RESTORE_DIR + name, true);
                }
                if (!TextUtils.isEmpty(originPath)) {
                    // The recycle-bin path is recorded, because it is what the matching entry
                    // stores in filePath.
                    deletedPaths.add(file.getPath());

                    File recoverFile = new File(originPath);
                    // The moved file is deleted only after saveImageToGallery returns true.
                    // Otherwise it stays in RESTORE_DIR.
                    if (FileUtils.saveImageToGallery(context, recoverFile)) {
                        if (recoverFile.exists() && recoverFile.isFile()) {
                            recoverFile.delete();
                        }
                    }
                }
            }

            boolean removeFlag;
            List<RecyclableInfo> newList = new ArrayList<>();
            // Keeps each entry whose filePath matches none of the moved paths. Null entries are
            // dropped as well, which also changes the size.
            for (RecyclableInfo info : recycleList) {
                if (info == null) {
                    continue;
                }
                removeFlag = false;
                for (String deletedPath : deletedPaths) {
                    if (TextUtils.equals(deletedPath, info.filePath)) {
                        removeFlag = true;
                        break;
                    }
                }
                if (!removeFlag) {
                    newList.add(info);
                }
            }

            // A new list is built and then copied in, so the CopyOnWriteArrayList is not edited
            // while it is being iterated.
            recycleList.clear();
            recycleList.addAll(newList);

            Log.d(LOG_TAG, "doRecoverFile()---原始长度：" + oldSize + "    新长度：" + recycleList.size());
            // No notification is sent when nothing was removed, for example when every move
            // failed.
            if (oldSize != recycleList.size()) {
                this.postNotify();
            }

            // True is reported once the list isn't empty, even if no single file was moved.
            if (listener.get() != null) {
                listener.get().onResult(true, Looper.myLooper());
            }
        }
    }


    /**
     * 创建一个在回收站中的路径名字
     *
     * @param originalFileName 源文件的名字
     * @return 回收站文件的路径
     */
    private String buildRecycleName(String originalFileName) {
        // An empty name yields "", which is then passed to moveFile as the target.
        if (TextUtils.isEmpty(originalFileName)) {
            return "";
        }
        // Only the extension is kept, and only when a dot has text after it: "photo.jpg" gives
        // "jpg", while "photo" and "photo." are kept whole.
        int dotIndex = originalFileName.lastIndexOf(".");
        String naiveName = originalFileName;
        if (dotIndex != -1 && dotIndex < originalFileName.length() - 1) {
            naiveName = originalFileName.substring(dotIndex + 1);
        }
        int code = MIN_CODE + random.nextInt(MAX_CODE - MIN_CODE + 1);
        // Gives getRecycleDir() + "<millis>_<code>_-jpg.zsrecycle", joined without a separator.
        // This is the layout that clearExpired parses and that restoreFiles turns into
        // "<millis>_<code>.jpg".
        return getRecycleDir() + System.currentTimeMillis() + "_" + code + "_-" + naiveName + RECYCLE_SUFFIX;
    }

    /**
     * 判断识别码是否超出有效范围
     */
    private boolean isInvalidCode(int cf) {
        return cf < MIN_CODE || cf > MAX_CODE;
    }

    /**
     * Passes the live list, not a copy, so the listener sees later replacements too.
     */
    private void notifyDataChanged2() {
        if (dataChangedListener != null) {
            Log.d(LOG_TAG, "---->notifyDataChanged()");
            dataChangedListener.onDataChanged(recycleList, Looper.myLooper());
        }
    }

    @Override
    public void recycleFiles(List<? extends CacheMetadata> toRecycles, final DataLoader.ResultCallback onResultListener) {
        // It fails at once, on the caller's thread, when there is nothing to recycle or the
        // directory can't be created.
        if (EmptyUtils.isCollectionEmpty(toRecycles) || !ensureRecycleDir()) {
            if (onResultListener != null) {
                onResultListener.onResult(false, Looper.myLooper());
            }
        } else {
            // The copy stops the caller's later changes to its list from reaching the worker.
            final List<? extends CacheMetadata> finalToRecycleFiles = new ArrayList<>(toRecycles);
            TaskRunner.execute(() -> {
                moveToRecycle(onResultListener, finalToRecycleFiles);
            });
        }
    }

    @Override
    public void recoverFiles(Context context, List<File> toRecoverFiles, final DataLoader.ResultCallback onResultListener) {
        if (EmptyUtils.isCollectionEmpty(toRecoverFiles)) {
            if (onResultListener != null) {
                onResultListener.onResult(false, Looper.myLooper());
            }
        } else {
            // The restore directory is created on the caller's thread before the work is queued,
            // and the result of mkdirs is not checked.
            File dirTarget = new File(RecycleDirs.RESTORE_DIR);
            if (!dirTarget.exists()) {
                dirTarget.mkdirs();
            }
            // The copy stops the caller's later changes to its list from reaching the worker.
            final ArrayList<File> finalToRecoverFiles = new ArrayList<>(toRecoverFiles);
            TaskRunner.execute(() -> {
                restoreFiles(onResultListener, finalToRecoverFiles, context);
            });
        }
    }

    @Override
    public String getRecycleDir() {
        return RecycleDirs.RECYCLE_DIR;
    }

    /**
     * Synchronized so that two overlapping runs, for example two InitTasks, do not scan and delete
     * the same files at once. It deletes files only and leaves recycleList as it is.
     */
    @Override
    public synchronized void clearExpired() {
        File dir = new File(getRecycleDir());
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (!EmptyUtils.isObjectArrayEmpty(files)) {
                List<File> toDeleteList = new ArrayList<>();
                for (File file : files) {
                    if (file == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(file.getName())) {
                        toDeleteList.add(file);
                        Log.d(LOG_TAG, "没有名字的图片:" + file.getPath());

                    } else {
                        // A valid name needs at least three fields. Example:
                        // "1000_1500000000_-png.zsrecycle" splits into "1000", "1500000000" and
                        // "-png.zsrecycle".
                        String[] detail = file.getName().split("_");
                        if (detail == null || detail.length < 3) {
                            toDeleteList.add(file);
                            Log.d(LOG_TAG, "名字格式不对的图片:" + file.getPath());
                            continue;
                        }

                        long modifiedTime;
                        int code;
                        try {
                            modifiedTime = Long.parseLong(detail[0]);
                            // A second field too large for an int throws here, so that file is
                            // deleted as malformed.
                            code = Integer.parseInt(detail[1]);
                        } catch (Exception e) {
                            toDeleteList.add(file);
                            Log.d(LOG_TAG, "名字类型不对的图片:" + file.getPath());
                            continue;
                        }

                        // Example: "1000_5_-png.zsrecycle" has code 5, which is below MIN_CODE, so
                        // the file is deleted.
                        if (isInvalidCode(code)) {
                            toDeleteList.add(file);
                            Log.d(LOG_TAG, "识别失败的图片:" + file.getPath());
                        } else {
                            long now = System.currentTimeMillis();
                            // A timestamp in the future gives a negative age, so that file is
                            // kept.
                            if (now - modifiedTime > EXPIRE_MS) {
                                toDeleteList.add(file);
                                Log.d(LOG_TAG, "过期的图片:" + file.getPath());
                            }
                        }
                    }
                }
                // Deletion happens after the scan has finished, working from the array already
                // listed.
                for (File file : toDeleteList) {
                    FileUtils.deleteFile(file);
                }
            }
        }
    }

    @Override
    public void clearDataChangedListener(DataListener<RecyclableInfo> onDataChangedListener) {
        // The argument is ignored: whatever listener is set gets cleared.
        this.dataChangedListener = null;
    }

    @Override
    public void deleteFiles(List<File> toDeleteFiles, final DataLoader.ResultCallback onResultListener) {
        if (EmptyUtils.isCollectionEmpty(toDeleteFiles)) {
            if (onResultListener != null) {
                onResultListener.onResult(false, Looper.myLooper());
            }
        } else {
            final ArrayList<File> fileList = new ArrayList<>(toDeleteFiles);
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // Called on a TaskRunner worker; the callback receives that worker's
                    // Looper.myLooper().
                    WeakReference<DataLoader.ResultCallback> listener = new WeakReference<>(onResultListener);
                    if (EmptyUtils.isCollectionEmpty(fileList)) {
                        if (listener.get() != null) {
                            listener.get().onResult(false, Looper.myLooper());
                        }
                    } else {
                        String deletedPath;
                        int oldSize = recycleList.size();
                        List<String> deletedPaths = new ArrayList<>(fileList.size());
                        for (File file : fileList) {
                            if (file == null) {
                                continue;
                            }
                            // The path is taken before deleting, and it is recorded only when
                            // deleteFile reports success, so a failed delete keeps its entry.
                            deletedPath = file.getPath();
                            if (FileUtils.deleteFile(file)) {
                                deletedPaths.add(deletedPath);
                            }
                        }

                        boolean removeFlag;
                        List<RecyclableInfo> newList = new ArrayList<>();
                        // Same filtering as in restoreFiles: entries with a deleted path and null
                        // entries are dropped, and the list is then rebuilt in one step.
                        for (RecyclableInfo info : recycleList) {
                            if (info == null) {
                                continue;
                            }
                            removeFlag = false;
                            for (String deletedPath1 : deletedPaths) {
                                if (TextUtils.equals(deletedPath1, info.filePath)) {
                                    removeFlag = true;
                                    break;
                                }
                            }
                            if (!removeFlag) {
                                newList.add(info);
                            }
                        }

                        recycleList.clear();
                        recycleList.addAll(newList);

                        Log.d(LOG_TAG, "doDeleteFile()---原始长度：" + oldSize + "    新长度：" + recycleList.size());
                        if (oldSize != recycleList.size()) {
                            postNotify();
                        }

                        // True is reported even when no file could be deleted.
                        if (listener.get() != null) {
                            listener.get().onResult(true, Looper.myLooper());
                        }
                    }
                }
            });
        }
    }


    @Override
    public boolean ensureRecycleDir() {
        // An existing path counts as ready. Otherwise the result of mkdirs decides, so false means
        // the directory could not be created.
        File recyclePic = new File(getRecycleDir());
        if (!recyclePic.exists()) {
            return recyclePic.mkdirs();
        }
        return true;
    }

    @Override
    public List<RecyclableInfo> getData() {
        // Returns the live list, so callers also see the clear and addAll calls made by worker
        // tasks.
        return this.recycleList;
    }

    @Override
    public void loadRecycleList() {
        TaskRunner.execute(new InitTask(RecyclePresenter.this));
    }

    @Override
    public void setDataChangedListener(DataListener<RecyclableInfo> onDataChangedListener) {
        // Only one listener is kept, and a new one replaces the old.
        this.dataChangedListener = onDataChangedListener;
    }
}
