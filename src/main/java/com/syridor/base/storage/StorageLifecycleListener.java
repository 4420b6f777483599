/*
 * One callback that carries both the key the owner was bound under and the owner itself.
 */
package com.syridor.base.storage;

import androidx.lifecycle.LifecycleOwner;

/**
 * Told by LifeFileStorageObserver when the owner bound under activityPath is destroyed.
 */
public interface StorageLifecycleListener {

    void releaseByActivity(String activityPath, LifecycleOwner owner);
}
