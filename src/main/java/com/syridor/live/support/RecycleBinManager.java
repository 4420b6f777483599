/*
 * Gives static access to recycle-bin data loaders. getRecycleBin and type 0 return the
 * RecyclePresenter instance. Any other type gets one shared loader whose methods do nothing.
 * refreshInBackground runs clearExpired on the RecyclePresenter instance through TaskRunner, off
 * the calling thread.
 */
package com.syridor.live.support;

import android.content.Context;

import com.ralrobex.ui.recyclebin.RecyclableInfo;

import java.io.File;
import java.util.List;

/**
 * 回收站管理
 */
public class RecycleBinManager {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private RecycleBinManager() {
    }

    public static DataLoader<RecyclableInfo> getRecycleBin() {
        return RecyclePresenter.getInstance();
    }

    public static void refreshInBackground() {
        TaskRunner.execute(() -> getRecycleBin().clearExpired());
    }

    /**
     * @param type 0-回收站，其他值返回空实现
     */
    public static DataLoader<? extends RecyclableInfo> getRecycleBinByType(int type) {
        // For example, getRecycleBinByType(0) returns the same object as getRecycleBin(), while 1
        // or -1 returns the no-op loader.
        if (type == 0) {
            return RecyclePresenter.getInstance();
        } else {
            return RecycleBinHolder.INSTANCE;
        }
    }

    /**
     * Holder idiom: the JVM creates the no-op instance only when the non-zero branch first touches
     * this class.
     */
    private static class RecycleBinHolder {
        private static final NoOpRecycleBin INSTANCE = new NoOpRecycleBin();
    }

    /**
     * Each action method ignores its arguments and never invokes the callback passed in. getData
     * returns null rather than a list.
     */
    private static class NoOpRecycleBin implements DataLoader<RecyclableInfo> {


        @Override
        public void recycleFiles(List<? extends CacheMetadata> metadata, ResultCallback onResultListener) {


        }

        @Override
        public void recoverFiles(Context context, List<File> files, ResultCallback onResultListener) {


        }

        @Override
        public String getRecycleDir() {
            return "";
        }

        @Override
        public void clearExpired() {


        }

        @Override
        public void clearDataChangedListener(DataListener<RecyclableInfo> listener) {


        }

        @Override
        public void deleteFiles(List<File> files, ResultCallback onResultListener) {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public List<RecyclableInfo> getData() {
            return null;
        }

        @Override
        public void loadRecycleList() {

        }

        @Override
        public void setDataChangedListener(DataListener<RecyclableInfo> listener) {


        }
    }
}
