/*
 * Single-method callback that receives a RefreshLayout through onResult.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

public interface RefreshLoadMoreListener {
  void onResult(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout resultItem);
}
