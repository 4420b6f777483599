/*
 * Connects a TencentCleanView to the PicCleanManager singleton through a ScanListener registered
 * in the constructor. Update events go to updateView, clean completion is shown on the view, and
 * scan finish goes to the inherited showScanFinish. It also looks up a picture group by name to
 * give either its size or the file paths of its entries.
 */
package com.ralrobex.ui.dumpclean.pic;

import android.text.TextUtils;

import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanView;
import com.syridor.live.support.AgeBucketStore;
import com.syridor.live.support.CacheItem;
import com.syridor.live.support.CacheMetadata;
import com.syridor.live.support.CleanFileItem;
import com.syridor.live.support.CleanTaskController;
import com.syridor.live.support.PicCleanManager;
import com.syridor.live.support.ScanListener;

import java.util.ArrayList;
import java.util.List;

public class PicListPresenter extends CleanTaskController {

    /**
     * view, cleanModel and currentItem are inherited from CleanTaskController; the listener is
     * registered at once, so callbacks can arrive as soon as the constructor returns.
     */
    public PicListPresenter(TencentCleanView view) {
        this.view = view;
        cleanModel = PicCleanManager.getInstance();
        currentItem = new ScanListener() {
            @Override
            public void update(boolean onlyUpdateSize) {
                updateView(onlyUpdateSize);
            }

            @Override
            public void onCleanComplete() {
                PicListPresenter.this.view.showCleanComplete();
            }

            @Override
            public void onScanFinish() {
                PicListPresenter.this.showScanFinish();
            }
        };
        cleanModel.registerListener(currentItem);
    }

    @Override
    public void updateView(boolean onlyUpdateSize) {
        if (view != null) {
            view.setCleanEnabled(onlyUpdateSize);
            if (!onlyUpdateSize) {
                view.setSelectAll(true);
            }
        }
    }

    /**
     * Returns the size of the first non-null item of any type whose name matches; returns 0 for an
     * empty name, a missing cache list, or no match.
     */
    public long getPicSize(String scanName) {
        long picSize = 0;
        if (TextUtils.isEmpty(scanName)) {
            return picSize;
        }
        if (cleanModel == null || cleanModel.getCacheList() == null) {
            return picSize;
        }
        List<CacheItem> cacheList = cleanModel.getCacheList().getItems();
        if (cacheList != null && cacheList.size() > 0) {
            for (CacheItem item : cacheList) {
                if (item == null) {
                    continue;
                }
                if (scanName.equals(item.getName())) {
                    return item.getSize();
                }
            }
        }
        return picSize;
    }

    /**
     * Returns null when the name is empty or the cache list or its items are missing, and
     * otherwise a new list that may be empty. Only AgeBucketStore items are searched, and every
     * matching item adds its paths, skipping null entries and empty paths.
     */
    public List<String> getPicPaths(String scanName) {
        List<String> paths = null;
        if (TextUtils.isEmpty(scanName)) {
            return paths;
        }
        if (cleanModel == null || cleanModel.getCacheList() == null) {
            return paths;
        }
        if (cleanModel.getCacheList().getItems() == null) {
            return paths;
        }
        paths = new ArrayList<>();
        List<CacheItem> itemList = cleanModel.getCacheList().getItems();
        for (CacheItem item : itemList) {
            if (item instanceof AgeBucketStore) {
                String itemName = item.getName();
                if (scanName.equals(itemName)) {
                    // The status is set before the file list is checked for null, so a matching
                    // group is marked even if it has no file items.
                    item.setStatus(1);
                    List<CleanFileItem> cleanFileItemList = ((AgeBucketStore) item).getFileItems();
                    if (cleanFileItemList == null) {
                        continue;
                    }
                    for (CleanFileItem fileItem : cleanFileItemList) {
                        List<CacheMetadata> sourceList = fileItem.getFiles();
                        if (sourceList == null) {
                            continue;
                        }
                        for (CacheMetadata cacheMetadata : sourceList) {
                            if (cacheMetadata != null && !TextUtils.isEmpty(cacheMetadata.filePath)) {
                                paths.add(cacheMetadata.filePath);
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }
}
