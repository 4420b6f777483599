package com.syridor.live.support;

import androidx.annotation.NonNull;

import com.os.libclean.mode.CacheEntry;

/**
 * What the APK manager screen tells its presenter: its life cycle, package installs and removals,
 * a group's tick, and an APK deleted or unticked.
 */
public interface IApkCleanPresenter {
    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();

    void onPackageAdded(@NonNull String pkg);

    void onPackageRemoved(@NonNull String pkg);

    void onPackageScanned(@NonNull String pkg);

    void onProgress(int groupType);

    void onItemFound(@NonNull CacheEntry item);

    void onItemRemoved(@NonNull CacheEntry item);
}
