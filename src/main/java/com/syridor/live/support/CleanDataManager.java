/*
 * Holds process-wide cleaning state behind one lazily created instance: a cache of app
 * information, the current junk tree, the last selection and freed-RAM figure, a reference count
 * and a refresh flag. Background results come in through the main-looper handler. The app cache is
 * given that handler, and each known message code is turned into an onChange event, so observers
 * are told on the main thread. Junk data is kept only briefly and is cleared six seconds after it
 * is set.
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.os.libclean.mode.AppData;
import com.os.libclean.mode.TreeNode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CleanDataManager extends EventObservable {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile CleanDataManager instance;
    private AppInfoCache dataLoader;
    private List<TreeNode> junkDataList;
    private SelectionData cleanData;
    private int lastCleanRamData;
    private Handler handler;
    private int refCount;
    private boolean refreshCleanActivity;
    public final static String LOAD_INSTALLED_APPS_DONE = "load_installed_apps_done";
    public static final String PREF_DOWNLOAD_STATUS = "pref.download.file.status.change";
    public static final String PREF_APP_INSTALL = "pref.app.install";
    public static final String PREF_APP_REMOVE = "pref.app.remove";


    public static final int WHAT_APP_INSTALL = 0x9;
    public static final int WHAT_APP_REMOVE = 0xA;
    public static final int WHAT_DOWNLOAD_STATUS = 0x17;
    public static final int WHAT_LOAD_DONE = 0x18;



    private static final String TAG = "PVWg";

    private CleanDataManager() {
        this.refCount = 0;
        this.refreshCleanActivity = false;
        // Bound to the main looper, so events reach observers on the main thread whichever thread
        // sends the message; unknown codes are dropped.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_APP_INSTALL:
                        // msg.obj is cast to String here and for removals, so senders of these two
                        // codes must put the package name there; download-status objects are
                        // passed on uncast.
                        onChange(new Pair<>(PREF_APP_INSTALL, (String) msg.obj));
                        break;
                    case WHAT_APP_REMOVE:
                        onChange(new Pair<>(PREF_APP_REMOVE, (String) msg.obj));
                        break;
                    case WHAT_DOWNLOAD_STATUS:
                        onChange(new Pair<>(PREF_DOWNLOAD_STATUS, msg.obj));
                        break;
                    case WHAT_LOAD_DONE:
                        onChange(LOAD_INSTALLED_APPS_DONE);
                        break;
                    default:
                        break;
                }
            }
        };
        // Created after the handler so that the cache receives a non-null handler to report
        // through.
        this.dataLoader = new AppInfoCache(this.handler);
    }

    public static CleanDataManager getInstance() {
        if (instance == null) {
            synchronized (CleanDataManager.class) {
                if (instance == null) {
                    instance = new CleanDataManager();
                }
            }
        }
        return instance;
    }

    public AppData getAppInfo(String packageName) {
        return dataLoader.getAppInfo(packageName);
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppData> getInstalledApps() {
        return dataLoader.getInstalledApps();
    }

    public void setJunkDataList(List<TreeNode> treeNodes) {
        junkDataList = treeNodes;

        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one; each call schedules its own clear, and earlier timers are not cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearJunkData();
            }
        }, 6 * 1000);
    }

    private void clearJunkData() {
        junkDataList = null;
    }

    public void setRefreshCleanActivity(boolean flag) {
        refreshCleanActivity = flag;
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppData> getCachedApps() {
        return dataLoader.getSystemApps();
    }

    public List<TreeNode> getJunkDataList() {
        return junkDataList;
    }

    /**
     * true adds one user and false removes one; nothing keeps the count from going below zero, and
     * isIdle is true only at exactly zero.
     */
    public void updateRefCount(boolean flag) {
        if (flag) {
            refCount++;
        } else {
            refCount--;
        }
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppData> getRunningApps() {
        return dataLoader.getUserApps();
    }

    /**
     * True only when the cache exists and reports itself loaded.
     */
    public boolean isLoading() {
        AppInfoCache appInfoCache = dataLoader;
        return appInfoCache != null && appInfoCache.isLoaded();
    }

    public boolean isInstalled(String packageName) {
        return getAppInfo(packageName) != null;
    }

    public void onLoadDone() {
    }

    public SelectionData getCleanData() {
        return cleanData;
    }

    public int getLastCleanRam() {
        return lastCleanRamData;
    }


    /**
     * Drops the package's entry from the cache, and does nothing if there is no cache.
     */
    public void cancelLoad(String packageName) {

        if (dataLoader != null) {
            dataLoader.removeApp(packageName);
        }
    }

    /**
     * Loads the package's info, passing forceLoad through, and stores the result in the cache
     * under that package name.
     */
    public void loadApp(String packageName, boolean forceLoad) {
        dataLoader.putApp(packageName, dataLoader.loadAppInfo(packageName, forceLoad));
    }

    public int getLoadedCount() {
        return dataLoader.getInstalledAppCount();
    }


    public AppInfoCache getDataLoader() {
        return dataLoader;
    }


    public void setLastCleanRam(int lastCleanRam) {
        lastCleanRamData = lastCleanRam;
    }

    public void setCleanData(SelectionData selectionData) {
        cleanData = selectionData;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isIdle() {
        return refCount == 0;
    }

    public boolean isRefreshingClean() {
        return refreshCleanActivity;
    }
}
