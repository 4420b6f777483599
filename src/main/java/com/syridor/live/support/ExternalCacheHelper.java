/*
 * A singleton that builds one category list for the chat app's storage and fills it with six scan
 * tasks, all started in one call, each given the inherited cleanListener. getCacheList(context)
 * reuses the list for five minutes; otherwise it clears and refills the same instance, so anyone
 * holding the old reference sees it refilled. Completion is counted in onStateChanged: the codes
 * 1001 to 1006 each set one of six flags, and only when all six are set is the scan reported
 * finished, while any other call just asks the listener to update.
 */
package com.syridor.live.support;

import android.content.Context;

import com.os.libclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat side of the chat-app clean (CacheCleaner keeps the QQ side): six categories over
 * WeChat's folders (running cache, chat pictures, videos, voice, received files, saved pictures),
 * each filled by its scan task; also the media store for the picture viewer.
 */
public class ExternalCacheHelper extends CacheScanner2 {

    private static final ExternalCacheHelper INSTANCE = new ExternalCacheHelper();

    public static ExternalCacheHelper getInstance() {
        return INSTANCE;
    }

    /**
     * File name endings handed to the voice category's scan.
     */
    static final String[] VOICE_ENDINGS = {".amr", ".silk", ".slk"};

    private CacheList cacheList;
    /**
     * Start time of the last scan; it is also exposed as the exit time, so setExitTime moves the
     * five-minute reuse window.
     */
    private long lastScanTime;
    /**
     * One flag per scan task, indexed by state code minus 1001; it is guarded by its own monitor,
     * not by lock.
     */
    private final boolean[] partsDone = new boolean[6];

    private ExternalCacheHelper() {
    }

    @Override
    public CacheList getCacheList(Context context) {
        // Data older than 5 minutes is scanned again; the same list instance is refilled.
        boolean needReScan = System.currentTimeMillis() - lastScanTime > 300000L;
        synchronized (lock) {
            if (cacheList != null && !needReScan) {
                return cacheList;
            }
            lastScanTime = System.currentTimeMillis();
            // Reset before any task starts, so isScanning reports true from here until all six
            // parts have come in.
            finished = false;
            cancelled = false;
            if (cacheList == null) {
                cacheList = new CacheList();
            } else {
                cacheList.clear();
            }
            // With no context, the cleared list is returned and no task starts.
            if (context == null) {
                return cacheList;
            }
            CacheFile running = new CacheFile(context.getString(R.string.running_cache), 0, R.drawable.wechat_temp,
                    context.getString(R.string.temp_file_info), context.getString(R.string.temp_file_effect));
            // This category is a plain CacheFile; the other five are AgeBucketStore items made by
            // bucket, and each is added to the list in this order.
            running.setType(0);
            running.setLevel(1);
            cacheList.add(running);
            AgeBucketStore pics = bucket(context, R.string.chat_pic, R.drawable.wechat_pic, R.string.chat_pic_info, 2);
            AgeBucketStore videos = bucket(context, R.string.chat_video, R.drawable.wechat_video, R.string.wechat_video_info, 2);
            AgeBucketStore voice = bucket(context, R.string.chat_voice, R.drawable.wechat_voice, R.string.chat_voice_info, 1);
            AgeBucketStore files = bucket(context, R.string.received_files, R.drawable.wechat_pic_reserved, R.string.wechat_received_file_info, 3);
            AgeBucketStore saved = bucket(context, R.string.saved_chat_pic, R.drawable.wechat_pic_saved, R.string.saved_chat_pic_tips, 4);
            // All six parts start out pending for the new scan.
            for (int i = 0; i < partsDone.length; i++) {
                partsDone[i] = false;
            }
            // When isActive fails, the scan is reported finished at once, with every category
            // present at size 0.
            if (!isActive()) {
                finished = true;
                listener.onScanFinished();
                return cacheList;
            }
            String root = StoragePaths.getExternalRoot();
            // The running-cache category gathers three folder groups into a single path list for a
            // single task.
            String[] runningPaths = concat(expand(root, CachePathConfig.TEMP_CACHE_DIRS),
                    expand(root, CachePathConfig.WVTEMP_DIRS), expand(root, CachePathConfig.SNS_DIRS));
            start(new RunningCacheScanTask(running, null, runningPaths));
            start(new ChatPicScanTask(pics, ScanPaths.IMAGE_ROOT, expand(root, CachePathConfig.IMAGE2_DIRS)));
            start(new ChatVideoScanTask(videos, CachePathConfig.MP4_EXTENSIONS, expand(root, CachePathConfig.VIDEO_DIRS)));
            start(new JunkPicScanTask(voice, VOICE_ENDINGS, expand(root, CachePathConfig.VOICE_DIRS)));
            start(new ReceivedFileScanTask(files, null, CachePathConfig.DOWNLOAD_GAME_MUSIC_DIRS));
            start(new JunkPicScanner(saved, ScanPaths.IMAGE_ROOT, CachePathConfig.WEIXIN_PICTURE_DIRS));
            return cacheList;
        }
    }

    /**
     * Adds the new item to cacheList as a side effect, so categories appear in the order bucket is
     * called; the caller must hold lock with cacheList already set.
     */
    private AgeBucketStore bucket(Context context, int name, int icon, int info, int type) {
        AgeBucketStore item = new AgeBucketStore(context.getString(name), 0, icon, context.getString(info), "");
        item.setType(type);
        cacheList.add(item);
        return item;
    }

    /**
     * Each path with "***" becomes one path per WeChat user folder (a 32-character folder name)
     * found where the "***" stands; other paths are kept as they are.
     */
    static String[] expand(String root, String[] paths) {
        List<String> out = new ArrayList<>();
        for (String path : paths) {
            int star = path.indexOf("***");
            if (star < 0) {
                out.add(path);
                continue;
            }
            File parent = new File(root + path.substring(0, star));
            File[] users = parent.listFiles();
            if (users == null) {
                continue;
            }
            for (File user : users) {
                // Files, and folders whose names are of any other length, are skipped.
                if (user.isDirectory() && user.getName().length() == 32) {
                    out.add(path.replace("***", user.getName()));
                }
            }
        }
        return out.toArray(new String[0]);
    }

    private static String[] concat(String[]... parts) {
        List<String> out = new ArrayList<>();
        for (String[] part : parts) {
            java.util.Collections.addAll(out, part);
        }
        return out.toArray(new String[0]);
    }

    private void start(CleanTask<?> task) {
        task.setListener(cleanListener);
        task.execute();
    }

    @Override
    public CacheList getCacheList() {
        synchronized (lock) {
            return cacheList;
        }
    }

    @Override
    public boolean isScanning() {
        // True from the start of a scan until finished is set; false before the first scan, when
        // there is no list yet.
        return !finished && cacheList != null;
    }

    @Override
    public long getExitTime() {
        return lastScanTime;
    }

    @Override
    public void setExitTime(long ms) {
        lastScanTime = ms;
    }

    /** Codes 1001 to 1006 each mark one part done; the scan ends when all six have come. */
    @Override
    protected void onStateChanged(int state) {
        boolean all;
        // Locked on partsDone so that task callbacks arriving at once cannot lose each other's
        // flags.
        synchronized (partsDone) {
            // Codes outside 1001 to 1006 set nothing but still reach the check below and, unless
            // all parts are done, an update.
            if (state >= 1001 && state <= 1006) {
                partsDone[state - 1001] = true;
            }
            all = true;
            for (boolean b : partsDone) {
                all &= b;
            }
        }
        // finished keeps the done report to one; a code that repeats after all six have arrived
        // leads to update(false) instead.
        if (all && !finished) {
            finished = true;
            listener.onScanFinished();
        } else {
            listener.update(false);
        }
    }
}
