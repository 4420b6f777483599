/*
 * Singleton that drives one ScanManager and passes on its progress. Scan events from the manager
 * update two JunkSizeStats objects. sizeStats serves the observers registered with addObserver,
 * while junkStats exists only for the single observer given to startScanWithObserver. Registered
 * observers are held by weak references and removed from the list whenever a cleared one is found.
 * Most getters return 0, "" or null when their stats object is missing, and several of them
 * recompute sizes from the current selection when isScanning() is true.
 */
package com.os.libclean;

import com.os.libclean.mode.CacheEntry;
import com.os.libclean.mode.TreeNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanHelper {
    private static final String TAG = "ScanHelp";
    private static ScanHelper instance;
    /**
     * Weak references let an observer be collected once nothing else refers to it;
     * notifyObservers, addObserver and removeObserver drop the cleared entries.
     */
    private final ArrayList<WeakReference<ScanObserver>> observers = new ArrayList<>();
    /**
     * sizeStats is created with the helper and never replaced. junkStats exists only after
     * onScanComplete runs while an observer is set, and release drops it.
     */
    private JunkSizeStats sizeStats;
    private ScanObserver observer;
    private JunkSizeStats junkStats;
    /**
     * Set by addObserver while it edits the list; while it is true, notifyObservers returns at
     * once or stops part way.
     */
    private boolean notifying = false;
    private ScanManager scanFactory;

    private ScanHelper() {
        sizeStats = new JunkSizeStats();
        scanFactory = new ScanManager();
        scanFactory.setScanListener(new ScanManager.ScanListener() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onStateChanged(int state) {
                // State 3 only refreshes the sizes; state 4 in onScanStopped also reloads the
                // result groups.
                if (state == 3) {
                    if (sizeStats != null) {
                        sizeStats.updateFrom(scanFactory);
                    }
                    notifyObservers();
                }
            }

            @Override
            public void onScanStopped(int state) {
                if (state == 4) {
                    if (sizeStats != null) {
                        sizeStats.updateFrom(scanFactory);
                        sizeStats.loadGroups(scanFactory);
                    }
                    notifyObservers();
                }
            }

            @Override
            public void onScanDeferred() {
                // onScanDeferred and onScanComplete reach only the single observer from
                // startScanWithObserver, not the weak list.
                if (observer != null) {
                    observer.onScanChanged();
                }
            }

            @Override
            public void onScanComplete() {
                if (observer != null) {
                    // junkStats is created lazily and only while an observer is set, so
                    // getGarbageSize stays 0 until then.
                    if (junkStats == null) {
                        junkStats = new JunkSizeStats();
                    }
                    junkStats.updateFrom(scanFactory);
                    observer.onScanChanged();
                }
            }
        });
    }

    private void notifyObservers() {
        // Calls onScanChanged on each live observer while holding the list lock, and removes
        // cleared references along the way.
        if (notifying) {
            return;
        }
        synchronized (observers) {
            Iterator<WeakReference<ScanObserver>> iterator = observers.iterator();
            while (iterator != null && iterator.hasNext()) {
                if (notifying) {
                    break;
                }
                WeakReference<ScanObserver> next = iterator.next();
                if (next == null) {
                    iterator.remove();
                } else {
                    ScanObserver scanObserver = next.get();
                    if (scanObserver != null) {
                        scanObserver.onScanChanged();
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Creates the singleton lazily, with double-checked locking on the class.
     */
    public static ScanHelper getInstance() {
        if (instance == null) {
            synchronized (ScanHelper.class) {
                if (instance == null) {
                    instance = new ScanHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores its argument and changes no state.
     */
    public void onItemChanged(CacheEntry cacheEntry) {
    }

    public long getRunningCacheSize() {
        return sizeStats == null ? 0 : sizeStats.getRunningCacheSize();
    }

    public long getGarbageSize() {
        return junkStats == null ? 0 : junkStats.getCacheSum();
    }

    public String getCurrentName() {
        return sizeStats == null ? "" : sizeStats.getCurrentName();
    }

    /**
     * Only asks the ScanManager to abort; startScanWithObserver and startScanSilently are the
     * methods that begin a scan.
     */
    public void startScan() {
        if (scanFactory != null) {
            scanFactory.abortScan();
        }
    }

    /**
     * Passes isScanning() as the refresh flag, so the sizes are summed again from the selection
     * when it is true. The value returned is the unused-APK size.
     */
    public long getCacheTrashSize() {
        return sizeStats == null ? 0 : sizeStats.getUnusedApkSizeRefreshed(isScanning());
    }

    public void removeObserver(ScanObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            Iterator<WeakReference<ScanObserver>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanObserver> next = iterator.next();
                if (next == null) {
                    iterator.remove();
                    continue;
                }
                ScanObserver existing = next.get();
                if (existing == null) {
                    iterator.remove();
                    continue;
                }
                if (observer == existing) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns the manager's isScanFinished result; several getters use it as their refresh flag.
     */
    public boolean isScanning() {
        return scanFactory != null && scanFactory.isScanFinished();
    }

    /**
     * Drops the selected children from the stored groups and totals the rest through computeSizes.
     * It does not call the ScanManager.
     */
    public void stopScan() {
        if (sizeStats != null) {
            sizeStats.computeSizes();
        }
    }

    public boolean isStateEnabled(int state) {
        return sizeStats != null && sizeStats.isStateEnabled(state);
    }

    public long getUnusedInstallSize() {
        // Returns getFullSize, the sum of all six category sizes.
        return sizeStats == null ? 0 : sizeStats.getFullSize(isScanning());
    }

    public List<TreeNode> getGroups() {
        return sizeStats == null ? null : sizeStats.getGroups();
    }

    public boolean isScanFinished() {
        return scanFactory != null && scanFactory.isIdle();
    }

    public long getSystemCacheSize() {
        return sizeStats == null ? 0 : sizeStats.getSystemCacheSize();
    }

    public long getShortVideoSize() {
        // Returns getTotalSize, the same six-field sum as getUnusedInstallSize.
        return sizeStats == null ? 0 : sizeStats.getTotalSize(isScanning());
    }

    /**
     * A null observer keeps the one set before. This method passes true to the manager, while
     * startScanSilently passes false.
     */
    public synchronized void startScanWithObserver(ScanObserver observer) {
        if (scanFactory != null) {
            if (observer != null) {
                this.observer = observer;
            }
            scanFactory.startScan(true);
        }
    }

    /**
     * Returns the stored unused-APK size without summing it again.
     */
    public long getResidualSize() {
        return sizeStats == null ? 0 : sizeStats.getUnusedApkSize();
    }

    public List<TreeNode> getSelectedGroups() {
        return sizeStats == null ? null : sizeStats.copyGroups();
    }

    /**
     * Clears only the single observer and its stats; the weak observer list and sizeStats stay as
     * they are.
     */
    public void release() {
        junkStats = null;
        observer = null;
    }

    public synchronized void startScanSilently() {
        if (scanFactory != null) {
            scanFactory.startScan(false);
        }
    }

    /**
     * Cache-sum total from sizeStats, as set by updateFrom or computeSizes.
     */
    public long getTotalSize() {
        return sizeStats == null ? 0 : sizeStats.getCacheSum();
    }

    public boolean hasScanResult() {
        return scanFactory != null && scanFactory.isScanning();
    }

    public void addObserver(ScanObserver observer) {
        if (observer == null) {
            return;
        }
        // While the flag is set, notifyObservers calls from other threads return or stop early, so
        // they do not walk the list as it changes.
        notifying = true;
        boolean found = false;
        synchronized (observers) {
            Iterator<WeakReference<ScanObserver>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ScanObserver> next = iterator.next();
                if (next == null) {
                    iterator.remove();
                    continue;
                }
                ScanObserver existing = next.get();
                if (existing == null) {
                    iterator.remove();
                    continue;
                }
                // Compares by identity, so the same observer is never added twice.
                if (observer == existing) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                WeakReference<ScanObserver> wf = new WeakReference<>(observer);
                observers.add(wf);
            }
            // Clears the flag and then notifies every observer, including the one just added,
            // while still holding the list lock.
            notifying = false;
            notifyObservers();
        }
    }

    public interface ScanObserver {
        void onScanChanged();
    }
}
