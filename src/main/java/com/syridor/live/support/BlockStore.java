package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Stores download blocks by index. getBlock returns null when no block is held at that index.
 */
public interface BlockStore extends BlockSource {
    boolean isDownloaded(int index);
    boolean isComplete(int index);

    void writeBlock(@NonNull BlockInfo blockInfo, int startIndex, long totalLength) throws IOException;

    /**
     * get block at index
     *
     * @param index the index
     */
    @Nullable
    BlockInfo getBlock(int index);

    void remove(int index);
    void notifyError(int taskIndex, @NonNull DownloadEndCause cause, @Nullable Exception realCause);
}
