/*
 * Singleton that keeps one CacheList of four picture-cleaning categories and refreshes it by
 * background scan. getCacheList(Context) rebuilds the list and starts a PicScanner on TaskRunner
 * when no list exists or the last rebuild is over five minutes old; otherwise it returns the same
 * list with item states reset. Accessors read the list under the inherited LOCK, and
 * onStateChanged turns scanner state codes into listener callbacks and the flags behind
 * isFlagRefresh and isFlagUpdated.
 */
package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;

import com.os.libclean.R;

import java.util.List;

public class PicCleanManager extends CacheScanner2 {
    /**
     * Start time of the last rebuild; it drives the five-minute expiry and can be overwritten
     * through setExitTime.
     */
    private long lastScanTime;
    private CacheList cleanResult;
    private boolean scanning = false;

    private boolean flagUpdated;
    private boolean flagRefresh;

    /**
     * Set by state codes 2001 and 2002 in onStateChanged and cleared once handled.
     */
    private boolean scanRequested = false;
    private boolean reportPending = false;

    private static class SingletonHolder {
        private static PicCleanManager instance = new PicCleanManager();
    }

    public static PicCleanManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public CacheList getCacheList(Context context) {
        // Expiry is 300000 ms: a call 4 minutes after the last rebuild reuses the list, while one
        // at 6 minutes rebuilds it.
        boolean isExp = System.currentTimeMillis() - lastScanTime > 1000 * 60 * 5;
        synchronized (LOCK) {
            if (cleanResult == null || isExp) {
                lastScanTime = System.currentTimeMillis();
                flagRefresh = false;
                // Resets the inherited cancelled flag before the new scan.
                cancelled = false;
                if (cleanResult == null) {
                    cleanResult = new CacheList();
                } else {
                    // The same CacheList object is cleared and reused, so callers holding it see
                    // the new categories.
                    cleanResult.clear();
                }
                // 1. 图片垃圾
                JunkFileType itemPic = new JunkFileType(context.getString(R.string.pic_garbage), R.drawable.wechat_pic_garbage);
                // Category order fixes getItem positions: 0 is picture junk, 1 similar, 2
                // screenshots, 3 WeChat.
                cleanResult.add(itemPic);
                //2.相似图片
                SimilarFileStore itemSimilar = new SimilarFileStore(context.getString(R.string.pic_similar), R.drawable.pic_ic_similar);
                cleanResult.add(itemSimilar);
                //3.截图
                JunkFileType itemScreenShot = new JunkFileType(context.getString(R.string.pic_screen_shot), R.drawable.pic_ic_screenshot);
                cleanResult.add(itemScreenShot);
                //4.微信图片
                JunkFileType itemWx = new JunkFileType(context.getString(R.string.pic_wx), R.drawable.pic_ic_wechat);
                cleanResult.add(itemWx);

                // The scan is posted to TaskRunner, so this method returns the list before the
                // scan finishes.
                startScanIfReady(itemPic, itemWx, itemScreenShot, itemSimilar);
                scanning = false;
            } else {
                if (cleanResult.getItems() != null && cleanResult.getItems().size() > 0) {
                    for (CacheItem item : cleanResult.getItems()) {
                        if (item != null) {
                            // Reused items have their state set back to 0, and scanning is then
                            // reported as true.
                            item.setState(0);
                        }
                    }
                }
                scanning = true;
            }
            return cleanResult;
        }
    }

    private void startScanIfReady(final JunkFileType itemPic,
                                   final JunkFileType itemWx,
                                   final JunkFileType itemScreenShot,
                                   final SimilarFileStore itemSimilar) {
        // When isActive() is false, no scan is posted; instead flagRefresh is set and the
        // listener's onRefresh is called.
        if (isActive()) {
            postScanTask(itemPic,itemWx,itemScreenShot,itemSimilar);
        } else {
            flagRefresh = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    /**
     *
     * @param itemPic 图片垃圾
     * @param itemWx 微信图片
     * @param itemScreenShot 截图
     * @param itemSimilar 相似图片
     */
    private void runScanTask(final JunkFileType itemPic,
                              final JunkFileType itemWx,
                              final JunkFileType itemScreenShot,
                              final SimilarFileStore itemSimilar) {
        // Runs on a TaskRunner thread; PicScanner reports through the inherited scanCallback.
        PicScanner scanner = new PicScanner(itemPic, itemWx, itemScreenShot, itemSimilar);
        scanner.setListener(scanCallback);
        scanner.startScan();
    }

    private void postScanTask(final JunkFileType itemPic,
                               final JunkFileType itemWx,
                               final JunkFileType itemScreenShot,
                               final SimilarFileStore itemSimilar){
        TaskRunner.execute(() -> {
            runScanTask(itemPic,itemWx,itemScreenShot,itemSimilar);
        });
    }

    @Override
    public boolean isFlagRefresh() {
        return flagRefresh;
    }

    @Override
    public long getLastScanTime() {
        return lastScanTime;
    }

    @Override
    public CacheList getCacheList() {
        synchronized (LOCK) {
            return cleanResult;
        }
    }

    @Override
    public CacheItem getItem(int position) {
        synchronized (LOCK) {
            // Position follows category order; returns null before the first
            // getCacheList(Context), as the count and size below return 0.
            return cleanResult != null ? cleanResult.getItemAt(position) : null;
        }
    }

    @Override
    public int getItemCount() {
        synchronized (LOCK) {
            return cleanResult == null ? 0 : cleanResult.getCount();
        }
    }

    @Override
    public long getCacheSize() {
        synchronized (LOCK) {
            return cleanResult == null ? 0 : cleanResult.getTotalSize();
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onStateChanged(int best) {
        // Codes 2001 and 2002 set their pending flags, 2001 wins when both are set, and each flag
        // is cleared after its callback. For example, 2002 alone sets flagUpdated and calls
        // update(false); any other code just calls update(false).
        if (best == 2001) {
            scanRequested = true;
        } else if (best == 2002) {
            reportPending = true;
        }

        if (scanRequested) {
            flagRefresh = true;
            if (listener != null) {
                listener.onRefresh();
            }
            scanRequested = false;
        } else if (reportPending) {
            flagUpdated = true;
            reportPending = false;
            if (listener != null) {
                listener.update(false);
            }
        } else {
            if (listener != null) {
                listener.update(false);
            }
        }
    }

    public void clearCategory(String name) {
        // A null or empty name clears nothing.
        if (TextUtils.isEmpty(name))
            return;

        synchronized (LOCK) {
            if (cleanResult != null) {
                List<CacheItem> items = cleanResult.getItems();

                if (items == null)
                    return;

                for (CacheItem g : items) {
                    // Every AgeBucketStore whose name matches is marked state 2, so duplicate
                    // names are all cleared; a category with a null file list gets the state but
                    // keeps its size.
                    if (g instanceof AgeBucketStore) {
                        if (name.equals(g.getName())) {
                            g.setState(2);
                            List<CleanFileItem> files = ((AgeBucketStore) g).getFiles();
                            if (files != null) {
                                files.clear();
                                g.setSize(0);
                                g.setLastUpdate(0);

                                // JunkFileType also resets fileCount, which getTotalCount sums.
                                if (g instanceof JunkFileType) {
                                    ((JunkFileType) g).fileCount = 0;
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    public int getTotalCount() {
        int count = 0;
        synchronized (LOCK) {
            if (cleanResult == null || cleanResult.getItems() == null)
                return 0;
            for (CacheItem item : cleanResult.getItems()) {
                // Only JunkFileType items add to the total; the result is 0 when no list exists.
                if (item instanceof JunkFileType) {
                    count += ((JunkFileType) item).fileCount;
                }
            }
        }
        return count;
    }

    @Override
    public boolean isFlagUpdated() {
        return flagUpdated;
    }

    @Override
    public void setExitTime(long lastScanTime) {
        // Setting this to 0 makes the next getCacheList(Context) rebuild, since now minus 0
        // exceeds the five-minute limit.
        this.lastScanTime = lastScanTime;
    }
}
