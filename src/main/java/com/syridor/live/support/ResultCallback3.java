/*
 * Contract for objects that take a RefreshLoadMoreListener.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

public interface ResultCallback3
{
    void setListener(@NonNull RefreshLoadMoreListener listener);
}
