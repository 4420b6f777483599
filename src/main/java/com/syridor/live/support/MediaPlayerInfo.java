/*
 * Read-only query surface for a media player's timing, buffering and state; it declares nothing
 * that changes playback.
 */
package com.syridor.live.support;

public interface MediaPlayerInfo {
    /**
     * 获取播放时长
     */
    int getDuration();

    /**
     * 获取当前播放时间
     */
    int getCurrentPosition();

    /**
     * 获取缓冲百分比
     */
    int getBufferPercentage();

    /**
     * 获取播放状态
     */
    int getState();

}
