/*
 * Lists the calls a detail screen makes on its presenter, from loading a category by id to
 * deleting, recycling or exporting the ticked files and releasing resources in onDestroy.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * What the WeChat/QQ/picture detail screen asks of its presenter: load one category's groups,
 * tick files, delete, move to the recycle bin or export the ticked ones.
 *
 * @param <T> the kind of category the presenter shows
 */
public interface CleanManager<T> {
    void loadGroup(int itemId);

    int getCount();

    void toggleItem(CacheMetadata info);

    void setItemsChecked(List<CacheMetadata> infos, boolean checked);

    void refreshSize();

    void onRefresh();

    void updateCountView();

    void updateCheckedView();

    /** A message when the ticked files are too many or too large to export, else null. */
    String checkExportLimit();

    boolean hasEnoughSpace();

    /**
     * exportLimitCount is passed in by the screen; checkExportLimit and hasEnoughSpace are the
     * checks it can make first.
     */
    void exportSelected(int exportLimitCount);

    void recycle();

    void remove();

    void onDestroy();
}
