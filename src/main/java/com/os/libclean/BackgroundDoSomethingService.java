/*
 * Runs the user's chosen junk cleanup on the IntentService worker thread. startClean sends an
 * intent with ACTION_FOO, and onHandleIntent then calls cleanAll, which walks each TreeNode group
 * and passes every child, by its type, to a cleaner for cache files, leftover folders, install
 * packages, short-video caches or background processes. The tree is shared with CleanDataManager:
 * onCreate reads it once, and onDestroy empties it and sets the manager's data to null. A cleanup
 * therefore has to be started only after the selection has been stored in CleanDataManager.
 */
package com.os.libclean;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.os.libclean.mode.AppItem;
import com.os.libclean.mode.CacheItem;
import com.os.libclean.mode.FileItem;
import com.os.libclean.mode.ScanGroup;
import com.os.libclean.mode.ScanResult;
import com.os.libclean.mode.SelectItem;
import com.os.libclean.mode.TreeNode;
import com.os.libclean.mode.UriItem;
import com.os.libclean.mode.ValueItem;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.CleanRamConfig;
import com.syridor.live.support.FileDeleter;
import com.syridor.live.support.FileUtils;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.SelectionData;
import com.syridor.live.support.VideoCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundDoSomethingService extends IntentService {
    /**
     * Only intents that carry this action reach cleanAll; onHandleIntent ignores any other action.
     */
    private static final String ACTION_FOO = "com.tp.ui.dumpclean.action.FOO";

    /**
     * startClean puts these extras on the intent, but onHandleIntent never reads them, so what
     * gets deleted depends only on the selection held by CleanDataManager.
     */
    private static final String EXTRA_PARAM1 = "com.tp.ui.dumpclean.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.tp.ui.dumpclean.extra.PARAM2";

    public BackgroundDoSomethingService() {
        // The name passed here labels the worker thread that IntentService uses to run
        // onHandleIntent.
        super("DackgroundDoSomethingService");
    }

    /**
     * Starts the service for one cleanup. A null context does nothing, and any exception from
     * startService is caught and only printed, so the caller gets no sign that the start failed.
     */
    public static void startClean(Context context, String param1, String param2) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BackgroundDoSomethingService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 执行清理操作
     */
    private void cleanAll() {
        // With no selection loaded in onCreate, nothing is deleted and no preferences are written.
        if (junkGroups != null) {
            CleanPrefs.putBoolean("clean_result_cache", CleanDataManager.getInstance().isIdle());
            //存储清理日期
            PrefsUtil.putLong("clear_date", System.currentTimeMillis());
            // The loop runs over a copy of the group list, so clearing junkGroups, as onDestroy
            // does, cannot disturb it. The child lists themselves are not copied.
            List<TreeNode> list = new ArrayList<>(junkGroups);
            for (TreeNode junkTree : list) {
                if (junkTree == null) {
                    continue;
                }
                // For the "运行缓存" group, a select state of exactly 1 records the RAM-clean time.
                // Its children are still processed below like any other group's.
                if ("运行缓存".equals(junkTree.getName())){
                    if (junkTree.getSelectState() == 1) {
                        CleanRamConfig.setLastCleanRamTime(System.currentTimeMillis());
                    }
                }

                // Each child is handled by its type. ScanGroup and UriItem are passed on whatever
                // their state, and their handlers check the state themselves. ValueItem and
                // FileItem must have state 1 here.
                List<SelectItem> children = junkTree.getChildren();
                for (SelectItem child : children) {
                    if (child instanceof ScanGroup) {
                        cleanCache((ScanGroup) child);
                    } else if (child instanceof ValueItem && child.getSelectState() == 1) {
                        cleanResidual((ValueItem) child);
                    } else if (child instanceof FileItem && child.getSelectState() == 1) {
                        cleanApk((FileItem) child);
                    } else if (child instanceof AppItem) {
                        //结束后台应用进程
                        ProcessCleaner.killBackgroundProcesses(this, children);
                        // ProcessCleaner has already received the whole child list, so the loop
                        // ends at the first AppItem instead of passing each sibling again.
                        break;
                    } else if (child instanceof UriItem) {
                        UriItem junkChildVideo = (UriItem) child;
                        cleanVideo(junkChildVideo);
                    }
                }

            }
        }
    }

    /**
     * 清理短视频缓存
     *
     * @param junkChildVideo 子
     */
    private void cleanVideo(UriItem junkChildVideo) {
        if (junkChildVideo == null || junkChildVideo.extraPaths == null || junkChildVideo.extraPaths.size() == 0) {
            return;
        }
        // Only state 0 skips the deletion, so any non-zero state deletes every path in extraPaths.
        if (junkChildVideo.getSelectState() == 0) {
            return;
        }
        //删除视频缓存
        VideoCacheUtils.deleteCachePaths(junkChildVideo.extraPaths);
    }

    /**
     * Deletes the selected contents of one cache group. The group named "com.android.system.cache"
     * is not deleted file by file: unless its state is 0, it only calls readDataStats. In every
     * other group, each child with a non-zero state is cleaned by its type, and children with
     * state 0 are skipped.
     */
    private void cleanCache(ScanGroup cacheGroup) {
        if (cacheGroup == null || cacheGroup.children == null || cacheGroup.children.size() == 0) {
            return;
        }
        if ("com.android.system.cache".equals(cacheGroup.groupName)) {
            if (cacheGroup.getSelectState() != 0) {
                readDataStats();
            }
        } else {
            for (SelectItem child : cacheGroup.children) {
                if (child instanceof ScanResult) {
                    ScanResult junkChildCache = (ScanResult) child;
                    List<CacheMetadata> children = junkChildCache.cacheFiles;
                    if (children == null) {
                        continue;
                    }
                    if (junkChildCache.getSelectState() == 0) {
                        continue;
                    }
                    // Each entry is removed from cacheFiles after its deletion is tried, even when
                    // the delete threw, so the list is empty once the child has been handled.
                    Iterator<CacheMetadata> iterator = children.iterator();
                    while (iterator.hasNext()) {

                        CacheMetadata fileInfo = iterator.next();
                        try {
                            FileUtils.deleteFileAtPath(fileInfo.filePath);
                        } catch (Exception e) {

                        }
                        iterator.remove();
                    }
                } else if (child instanceof CacheItem) {
                    CacheItem junkChildCache = (CacheItem) child;
                    ArrayList<String> filePaths = junkChildCache.filePaths;
                    if (junkChildCache.getSelectState() == 0) {
                        continue;
                    }
                    if (filePaths == null) {
                        continue;
                    }
                    // Empty or null paths are skipped, and each remaining path is passed to
                    // FileUtils.deleteContents as a directory.
                    for (String path : filePaths) {
                        if (!TextUtils.isEmpty(path)) {
                            File dir = new File(path);
                            FileUtils.deleteContents(dir);
                        }
                    }
                }
            }
        }
    }


    /**
     * 读取 Data 区域的存储块信息
     */
    private void readDataStats() {
        // Queries the package manager, then the block count and block size of the data partition.
        // None of these values is stored or returned, so this call deletes no files.
        getPackageManager();
        File dataDirectory = Environment.getDataDirectory();
        if (dataDirectory != null && dataDirectory.exists()) {
            StatFs stats = new StatFs(dataDirectory.getAbsolutePath());
            stats.getBlockCountLong();
            stats.getBlockSizeLong();
        }
    }

    private void cleanApk(FileItem fileItem) {
        // The package's path is read from fileInfo.summary; without it there is nothing to delete.
        // cleanAll calls this method only for state 1, so the state check below repeats that test.
        if (fileItem == null || fileItem.fileInfo == null || fileItem.fileInfo.summary == null) {
            return;
        }
        if (fileItem.getSelectState() == 0) {
            return;
        }
        //删除安装包
        FileDeleter.delete(new File(fileItem.fileInfo.summary));
    }

    private void cleanResidual(ValueItem junkChild) {
        if (junkChild == null || junkChild.tags == null || junkChild.tags.size() == 0) {
            return;
        }
        if (junkChild.getSelectState() == 0) {
            return;
        }
        // Each tag is treated as a file system path and deleted recursively.
        List<String> cachePaths = junkChild.tags;
        for (String path : cachePaths) {
            //清除残留文件
            FileUtils.deleteRecursively(new File(path));
        }
    }

    /**
     * Selection tree taken from CleanDataManager in onCreate. It stays null when the manager holds
     * no data, and then cleanAll does nothing.
     */
    private List<TreeNode> junkGroups;
    /**
     * Selected size copied from the same data in onCreate.
     */
    long cacheSize;

    @Override
    public void onCreate() {
        super.onCreate();
        // IntentService runs onCreate before any onHandleIntent, so the tree is captured before
        // the worker thread reads it.
        SelectionData cleanData = CleanDataManager.getInstance().getCleanData();
        if (cleanData != null) {
            junkGroups = cleanData.datas;
            cacheSize = cleanData.selectSize;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list in place also empties the list that CleanDataManager handed out, since
        // both refer to the same object. Resetting the manager's data afterwards means a later
        // start finds nothing to clean.
        if (junkGroups != null) {
            junkGroups.clear();
            junkGroups = null;
        }
        CleanDataManager.getInstance().setCleanData(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                cleanAll();
            }
        }
    }
}
