/*
 * Declares the calls the video-cache clean screen makes on its presenter: start a scan, expand or
 * select groups and entries, delete the selection, and release on destroy.
 */
package com.syridor.live.support;

/**
 * What the video-cache clean screen asks of its presenter.
 */
public interface CachePresenter {

    void startScan();

    void toggleGroupExpanded(int groupPosition);

    void toggleGroupSelected(int groupPosition);

    /** offset is the slot (0, 1, 2) inside the row of three. */
    void toggleChildSelected(int groupPosition, int position, int offset);

    /** Deletes the selected groups and entries. */
    void deleteSelected();

    void onDestroy();
}
