/*
 * Groups two callback interfaces keyed by SourceSpec, one that opens it into a SourceReader.Result
 * and one that reports its size, both able to throw IOException.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * 两个小接口：打开数据与计算大小。
 */
public interface StreamHelpers {

    /**
     * 提供一个根据 SourceSpec 打开数据的实现。
     */
    interface StreamOpener {
        @NonNull
        SourceReader.Result open(SourceSpec file) throws IOException;
    }

    /**
     * 提供一个根据 SourceSpec 计算大小的实现。
     */
    interface SizeCalculator {
        long getSize(SourceSpec file) throws IOException;
    }
}
