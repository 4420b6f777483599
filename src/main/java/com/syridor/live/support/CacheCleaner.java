package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;

import com.os.libclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that builds six fixed cache categories and fills them through delayed scan tasks.
 * canClean always reports false.
 */
public class CacheCleaner extends CacheScanner2 {

    /**
     * The holder class is loaded on the first getInstance call, and Java class initialization
     * creates the instance exactly once.
     */
    private static class Holder {
        private static CacheCleaner INSTANCE = new CacheCleaner();
    }

    public static CacheCleaner getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 最近一次 scan 是否直接返回了已有数据，未重新扫描。
     */
    private boolean scanning = false;

    /**
     * 存储所有的缓存数据。
     */
    private CacheList cacheList;

    private long lastScanTime;

    private CacheCleaner() {
    }

    @Override
    public boolean canClean() {
        return false;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setExitTime(long ms) {
        // This overwrites the scan timestamp, so it also moves the point at which scan next
        // rebuilds the list.
        lastScanTime = ms;
    }

    @Override
    public CacheList getCacheList(Context context) {
        // Data older than 300000 ms (5 minutes) triggers a rescan. For example, with a last scan
        // at t=0, a call at t=299999 returns the cached list and a call at t=300001 rescans. The
        // age is measured before taking the lock.
        boolean needReScan = System.currentTimeMillis() - lastScanTime > 300000L;
        synchronized (lock) {
            // Only the first call or stale data rebuilds. Otherwise the existing list is returned
            // unchanged and scanning is set to true.
            if (cacheList == null || needReScan) {
                // The timestamp is set at the start, so calls in the next 5 minutes reuse this
                // list even while its sizes are still being filled.
                lastScanTime = System.currentTimeMillis();
                finished = false;
                cancelled = false;
                if (cacheList == null) {
                    cacheList = new CacheList();
                } else {
                    // The same list instance is reused, so callers already holding it see the new
                    // contents.
                    cacheList.clear();
                }
                // With a null context an empty list is returned, finished stays false, and the
                // timestamp was already updated, so this empty list is served for the next 5
                // minutes.
                if (context == null) {
                    return cacheList;
                }
                // The names come from string resources, and scanItems dispatches on the same
                // resources, so the name and the matching branch must stay in step.
                CacheItem item = new CacheFile(context.getString(R.string.running_cache), 0, R.drawable.wechat_temp,
                        context.getString(R.string.temp_file_info), context.getString(R.string.temp_file_effect));
                item.setType(0);
                item.setLevel(1);
                cacheList.add(item);
                item = new AgeBucketStore(context.getString(R.string.chat_pic), 0, R.drawable.wechat_pic,
                        context.getString(R.string.chat_pic_info), "");
                item.setType(2);
                cacheList.add(item);
                item = new AgeBucketStore(context.getString(R.string.chat_video), 0, R.drawable.wechat_video,
                        context.getString(R.string.qq_video_file), "");
                item.setType(2);
                cacheList.add(item);
                item = new AgeBucketStore(context.getString(R.string.chat_voice), 0, R.drawable.wechat_voice,
                        context.getString(R.string.chat_voice_info), "");
                item.setType(1);
                cacheList.add(item);
                item = new AgeBucketStore(context.getString(R.string.received_files), 0, R.drawable.wechat_pic_reserved,
                        context.getString(R.string.qq_received_file_info), context.getString(R.string.qq_received_file_detail));
                item.setType(3);
                cacheList.add(item);
                item = new AgeBucketStore(context.getString(R.string.saved_chat_pic), 0, R.drawable.wechat_pic_saved,
                        context.getString(R.string.saved_chat_pic_tips), "");
                item.setType(4);
                cacheList.add(item);
                // This only posts delayed tasks and returns before any size is known. Completion
                // is reported later through onStateChanged.
                scanItems(cacheList, context);
                scanning = false;
            } else {
                scanning = true;
            }
        }
        return cacheList;
    }

    @Override
    public long getTotalSize() {
        synchronized (lock) {
            return cacheList == null ? 0 : cacheList.totalSize();
        }
    }

    @Override
    public long getExitTime() {
        return lastScanTime;
    }

    @Override
    public CacheList getCacheList() {
        synchronized (lock) {
            return cacheList;
        }
    }

    @Override
    public CacheItem getItem(int position) {
        synchronized (lock) {
            return cacheList == null ? null : cacheList.get(position);
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    public CacheFile buildRunningCache() {
        // Returns null when inactive. Otherwise the item is returned at once with size 0, is
        // filled in asynchronously, and is never added to cacheList.
        if (!isActive()) {
            return null;
        }
        CacheFile item = new CacheFile("运行缓存", 0, R.drawable.wechat_temp,
                null, null);
        new RunningCacheScanTask(item, null, ScanPaths.RUNNING_CACHE).execute();
        return item;
    }

    private boolean pathsReady = false;
    private boolean sizesReady = false;
    private boolean imagesReady = false;
    private boolean voiceReady = false;
    private boolean filesReady = false;
    private boolean videosReady = false;

    @Override
    protected void onStateChanged(int state) {
        // Each code from 1001 to 1006 marks one category as done. A repeated code changes nothing,
        // and an unknown code only triggers update(false).
        switch (state) {
            case 1001:
                pathsReady = true;
                break;
            case 1002:
                sizesReady = true;
                break;
            case 1003:
                imagesReady = true;
                break;
            case 1004:
                voiceReady = true;
                break;
            case 1005:
                filesReady = true;
                break;
            case 1006:
                videosReady = true;
                break;
            default:
                break;
        }
        // The scan finishes only after all six codes have arrived. The flags are then cleared so
        // the next round starts from nothing.
        if (pathsReady && sizesReady && imagesReady && voiceReady && filesReady && videosReady) {
            finished = true;
            if (listener != null) {
                listener.onScanFinished();
            }
            pathsReady = false;
            sizesReady = false;
            imagesReady = false;
            voiceReady = false;
            filesReady = false;
            videosReady = false;
        } else {
            if (listener != null) {
                listener.update(false);
            }
        }

    }

    @Override
    public int getProgress() {
        synchronized (lock) {
            // Progress is the number of items in the list, not the number of completed scans.
            return cacheList == null ? 0 : cacheList.size();
        }
    }

    private void scanItems(CacheList list, Context context) {
        // When inactive, finish is reported at once and nothing is scanned.
        if (!isActive()) {
            finished = true;
            if (listener != null) {
                listener.onScanFinished();
            }
            return;
        }

        if (list == null) {
            return;
        }

        long size = list.size();

        for (int position = 0; position < size; position++) {
            // A cancel stops the remaining categories from being posted. Tasks already posted
            // still run.
            if (isCancelled()) {
                return;
            }
            CacheItem item = list.get(position);
            String itemName = item.getName();
            if (context.getString(R.string.running_cache).equals(itemName)) {
                // 扫描运行缓存
                cleanTempCache(item);
            } else if (context.getString(R.string.chat_pic).equals(itemName)) {
                // 聊天图片
                item.setRelativePath("/tencent/qq_images");
                cleanChatPics(item);
            } else if (context.getString(R.string.chat_video).equals(itemName)) {
                // 聊天视频
                cleanChatVideos(item);
            } else if (context.getString(R.string.chat_voice).equals(itemName)) {
                // 聊天语音
                cleanChatVoices(item);
            } else if (context.getString(R.string.received_files).equals(itemName)) {
                // 接收文件扫描
                cleanReceivedFiles(item);
            } else if (context.getString(R.string.saved_chat_pic).equals(itemName)) {
                // 保存收藏图片扫描
                cleanSavedPics(item);
            }
        }
    }

    /**
     * 清理运行缓存，延迟 1 秒后执行。
     *
     * @param item 运行缓存
     */
    private void cleanTempCache(final CacheItem item) {
        // Each category task starts 1000 ms after posting and gets a timeout of 1000. The cast
        // requires the item to be a CacheFile, as created in scan.
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                CleanTask<CacheFile> task = new RunningCacheScanTask((CacheFile) item, null, ScanPaths.RUNNING_CACHE);
                task.setListener(cleanListener);
                task.setTimeout(1000);
                task.execute();
            }
        }, 1000);
    }

    /**
     * 清理聊天图片
     *
     * @param item 图片信息
     */
    private void cleanChatPics(final CacheItem item) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                CleanTask<AgeBucketStore> task =
                        new ChatPicScanTask((AgeBucketStore) item, ScanPaths.IMAGE_ROOT, ScanPaths.CHAT_PIC);
                task.setListener(cleanListener);
                task.setTimeout(1000);
                task.execute();
            }
        }, 1000);
    }

    /**
     * 清理聊天视频。
     *
     * @param item 视频缓存
     */
    private void cleanChatVideos(final CacheItem item) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                CleanTask<AgeBucketStore> task =
                        new ChatVideoScanTask((AgeBucketStore) item, ScanPaths.VIDEO_ROOT, ScanPaths.CHAT_VIDEO);
                task.setListener(cleanListener);
                task.setTimeout(1000);
                task.execute();
            }
        }, 1000);
    }

    /**
     * 清理聊天语音。
     *
     * @param item 语音缓存
     */
    private void cleanChatVoices(final CacheItem item) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The per-account voice directories are listed when the task runs, not when it is
                // posted.
                CleanTask<AgeBucketStore> task =
                        new JunkPicScanTask((AgeBucketStore) item, ScanPaths.CHAT_VOICE, getQqVoiceDirs());
                task.setListener(cleanListener);
                task.setTimeout(1000);
                task.execute();
            }
        }, 1000);
    }

    /**
     * 清理已接收的文件
     *
     * @param item 接收的文件
     */
    private void cleanReceivedFiles(final CacheItem item) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                CleanTask<AgeBucketStore> task =
                        new ReceivedFileScanTask((AgeBucketStore) item, null, ScanPaths.RECEIVED_FILES);
                task.setListener(cleanListener);
                task.setTimeout(1000);
                task.execute();
            }
        }, 1000);
    }

    /**
     * 获取 qq 中语音文件的所有目录
     */
    private String[] getQqVoiceDirs() {
        List<String> paths = new ArrayList<>();

        // Both the shared-storage QQ tree and its app-specific data tree are searched. A missing
        // tree contributes no paths.
        addVoicePaths(paths, "/tencent/MobileQQ/");
        addVoicePaths(paths, "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/");

        return paths.toArray(new String[paths.size()]);
    }

    private void addVoicePaths(List<String> res, String qqAccountPath) {
        if (TextUtils.isEmpty(qqAccountPath)) {
            return;
        }

        ArrayList<String> qqAccounts = listNumericDirs(qqAccountPath);
        // Null or empty account lists add nothing.
        if (qqAccounts == null || qqAccounts.size() == 0) {
            return;
        }
        // The placeholder is replaced by each account, e.g. "/tencent/MobileQQ/" with account
        // "123456" gives "/tencent/MobileQQ/123456/ptt".
        String qqVoiceFPath = qqAccountPath + "***/ptt";

        for (String qqAccount : qqAccounts) {
            res.add(qqVoiceFPath.replace("***", qqAccount));
        }
    }

    /**
     * 获取存储目录(externalStorage/path)下所有满足下列条件的文件名：
     * 1. 为数字且位数在 5 到 16 之间
     */
    private ArrayList<String> listNumericDirs(String pathString) {
        // Returns null only for an empty path. A missing or unreadable directory gives an empty
        // list.
        if (TextUtils.isEmpty(pathString)) {
            return null;
        }
        ArrayList<String> res = new ArrayList<>();
        File path = new File(FileDeleter.getPrimaryStoragePath(), pathString);

        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    int fileNameLength = fileName.length();
                    // Lengths outside 5 to 16 are skipped: "12345" passes, "1234" does not. Files
                    // match as well as directories, since the type is not checked.
                    if (fileNameLength < 5 || fileNameLength > 16) {
                        continue;
                    }
                    // The pattern is built as \d{n} with n equal to the name length, so every
                    // character must be a digit.
                    if (fileName.matches("\\d{" + fileNameLength + "}")) {
                        res.add(fileName);
                    }
                }
            }
        }
        return res;
    }

    /**
     * 清理保存收藏图片。
     *
     * @param item 保存的收藏图片文件
     */
    private void cleanSavedPics(final CacheItem item) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                CleanTask<AgeBucketStore> pictureScanner = new JunkPicScanner((AgeBucketStore) item, ScanPaths.IMAGE_ROOT, ScanPaths.SAVED_PIC);
                pictureScanner.setListener(cleanListener);
                pictureScanner.setTimeout(1000);
                pictureScanner.execute();
            }
        }, 1000);
    }
}
