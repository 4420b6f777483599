/*
 * Lifecycle observer that, when its owner is destroyed, passes the activity path and owner it was
 * built with to the listener's releaseByActivity, so the transfer callbacks requested under that
 * activity path are dropped.
 */
package com.syridor.base.storage;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class LifeFileStorageObserver implements LifecycleObserver {

    private LifecycleOwner owner;
    private StorageLifecycleListener callback;
    private String activityPath;


    public LifeFileStorageObserver(String activityPath, LifecycleOwner owner, StorageLifecycleListener callback) {
        this.callback = callback;
        this.owner = owner;
        this.activityPath = activityPath;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        callback.releaseByActivity(activityPath, owner);
    }
}
