/*
 * Callback that receives a loaded non-null raw list plus an extra untyped object.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListCallback {
    void onItemsLoaded(@NonNull List items, Object object);
}
