/*
 * Describes a playback source by its URL, completion state and player item index.
 */
package com.syridor.videocache;

public interface SourceInfo {
    /**
     * 需要视频的url
     */
    String getUrl();

    /**
     * 视频是否已缓存完毕
     */
    boolean isCompleted();

    /**
     * 播放器所在的item索引
     */
    long getIndex();
}
