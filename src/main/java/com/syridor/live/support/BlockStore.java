/*
 * Extends okdownload's BreakpointStore with operations keyed by an int index. They check whether
 * an index is downloaded or complete, write, fetch and remove a BreakpointInfo, and report an
 * error for a task index with its EndCause.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore;
import com.liulishuo.okdownload.core.cause.EndCause;

public interface BlockStore extends BreakpointStore {
    boolean isDownloaded(int index);
    boolean isComplete(int index);

    void writeBlock(@NonNull BreakpointInfo blockInfo, int startIndex, long totalLength) throws IOException;

    /**
     * get block at index
     *
     * @param index the index
     */
    @Nullable
    BreakpointInfo getBlock(int index);

    void remove(int index);
    void notifyError(int taskIndex, @NonNull EndCause cause, @Nullable Exception realCause);
}
