/*
 * Contract for building a non-null AdView from a Context and a RefreshLayout.
 */
package com.syridor.live.support;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AdViewFactory {
    @NonNull
    AdView create(@NonNull Context context, @NonNull com.scwang.smart.refresh.layout.api.RefreshLayout resultItem);
}
