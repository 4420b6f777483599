/*
 * Runs a cache-cleaning screen by reading items and totals from a shared scanner model and pushing
 * state changes to a view. A clean click switches the view to scanning. A background task then
 * deletes the chosen item's files, shrinking its size file by file, and keeps the cleaning state
 * up for at least two seconds before marking the item cleaned. createContentView loads the list
 * and picks either the finished state or a size-only update. release records the exit time and
 * drops the listener only if this controller's item is still the model's current one.
 */
package com.syridor.live.support;

import android.content.Context;

import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanView;

import java.util.Iterator;

public abstract class CleanTaskController {
    protected CacheScanner2 cleanModel;
    protected ScanListener currentItem;
    protected TencentCleanView view;

    private static final long MIN_DISPLAY_MS = 2000L;

    /**
     * Only a CacheFile that is not already cleaning is processed; a null item, one already
     * cleaning, or any other type goes straight to showCleanComplete.
     */
    private void animateItemClean(final int position) {
        final CacheItem item = cleanModel.getItem(position);
        if(item != null && !item.isCleaning() && item instanceof CacheFile) {
            item.getSize();
            // 1 = cleaning, 2 = cleaned
            item.setStatus(1);
            TaskRunner.execute(new Runnable() {
                private long startTime = 0;
                @Override
                public void run() {
                    startTime = System.currentTimeMillis();
                    // Removing through the iterator empties the file list as it goes. For example,
                    // files of 3 and 5 bytes on an item of size 8 leave it at 5 and then 0.
                    for (Iterator<CacheMetadata> itr = ((CacheFile)item).getFiles().iterator(); itr.hasNext();) {
                        CacheMetadata f = itr.next();
                        FileUtils.deleteFileAtPath(f.filePath);
                        itr.remove();
                        item.setSize(item.getSize() - f.size);
                        view.setCleanEnabled(true);
                    }
                    // Forces the size to zero once every file has been handled, whatever the
                    // subtractions added up to.
                    item.setSize(0);
                    // keep the cleaning state visible for at least MIN_DISPLAY_MS
                    long duration = System.currentTimeMillis() - startTime;
                    if(duration < MIN_DISPLAY_MS) {
                        try {
                            // Elapsed time is measured again here, so a loop that took 500 ms
                            // sleeps for about 1500 ms.
                            Thread.sleep(MIN_DISPLAY_MS - (System.currentTimeMillis() - startTime));
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; the item is still marked cleaned
                            // below.
                            e.printStackTrace();
                        }
                    }
                    
                    item.setStatus(2);
                    view.showCleanComplete();
                }
            });
        } else {
            view.showCleanComplete();
        }
    }

    public void showScanFinish() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The model's list listener is cleared on the background runner, not on the
                // calling thread.
                cleanModel.getCacheList().setListener(null);
            }
        });

        if(view != null) {
            view.hideProgress();
            view.setCleanEnabled(false);
            view.setSelectAll(true);
        }
        
        // The report type comes from the view's action, and no type is set when the view is null
        // or the action is unrecognized.
        ReportParams.Builder lb = new ReportParams.Builder()
                .setActionId("show")
                .setPageName("scanFinish");
        if(view != null && "clean_qq".equals(view.getAction())) {
            lb.setType("qqClean");
        } else if(view != null && "clean_wechat".equals(view.getAction())) {
            lb.setType("wechatClean");
        } else if(view != null && "clean_pic".equals(view.getAction())) {
            lb.setType("picClean");
        }
    }

    public boolean canClean() {
        return cleanModel.hasCleanable();
    }

    public boolean isScanned() {
        return cleanModel.isScanned();
    }

    public void onBackClick() {
        ReportParams.Builder lb = new ReportParams.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("back");
        if(view != null && "clean_qq".equals(view.getAction())) {
            lb.setType("qqClean");
        } else if(view != null && "clean_wechat".equals(view.getAction())) {
            lb.setType("wechatClean");
        } else if(view != null && "clean_pic".equals(view.getAction())) {
            lb.setType("picClean");
        }
    }

    public void onCleanClick(int position) {
        if(view != null) {
           view.showScanning();
           animateItemClean(position);
        }
    }

    public CacheList createContentView(Context context) {
        CacheList views = cleanModel.getCacheList(context);
        views.load();

        // The finished state is shown when a finished scan has results, or when no scan ran but
        // cleanable data exists; otherwise only sizes are refreshed.
        if((cleanModel.isScanned() && cleanModel.hasResult()) || (!cleanModel.isScanned() && cleanModel.hasCleanable())) {
            showScanFinish();
        } else {
            updateView(true);
        }

        return views;
    }

    public long getTotalSize() {
        return cleanModel.getTotalSize();
    }

    public CacheItem getItem(int position) {
        return cleanModel.getItem(position);
    }

    public void updateView(boolean onlyUpdateSize) {
        if(view != null) view.setCleanEnabled(onlyUpdateSize);
    }

    public void release() {
        cleanModel.setExitTime(System.currentTimeMillis());

        // This is a reference comparison, so a newer controller that has become current keeps its
        // listener.
        if(currentItem == cleanModel.getCurrent()) {
            cleanModel.registerListener(null);
        }
    }

    public CacheList getContentView() {
        return cleanModel.getCacheList();
    }
}
