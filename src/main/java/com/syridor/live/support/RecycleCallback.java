package com.syridor.live.support;

/**
 * Receives recycle-bin item events: rename, move, removal by path, and a general change.
 */
public interface RecycleCallback {

    /**
     * 改名字回调
     * @param path
     * @param currentName
     * @param originName
     */
    void onItemRenamed(String path, String currentName, String originName);

    /**
     * 移动文件的回调
     * @param from
     * @param to
     */
    void onItemMoved(String from, String to);

    void onChanged();

    void onItemRemoved(String filePath);

}
