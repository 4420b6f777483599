/*
 * Runs a multi-part storage scan on TaskRunner threads and tracks it as a small state machine.
 * startScan decides whether to start, defer or resume. prepareScan then opens a shared cache
 * database, resets the five ScanModules and attaches one shared ScanCallback3, and startScanTasks
 * launches each module on its own task. Modules report progress through onScanPath and stage
 * completion through onScanState; once every tracked stage flag is set, the manager closes its
 * databases and notifies the ScanListener. Foreground progress lives in scanState and background
 * progress in pendingState, whose values sit 100 above their foreground ones; the static
 * inBackground flag selects which one applies.
 */
package com.os.libclean;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syridor.live.support.AppCacheCleaner;
import com.syridor.live.support.AppCacheModule;
import com.syridor.live.support.ApkModule;
import com.syridor.live.support.CacheDatabaseHelper;
import com.syridor.live.support.FileDeleter;
import com.syridor.live.support.ResidueModule;
import com.syridor.live.support.ScanCallback3;
import com.syridor.live.support.ScanModule;
import com.syridor.live.support.SystemCacheCleaner;
import com.syridor.live.support.TaskRunner;

public class ScanManager {

    /**
     * STATE_SCANNED marks a scan in progress after onScanStarted, while STATE_SCANNED_BY_CALLBACK
     * marks one that the callback found complete.
     */
    private static final int STATE_INIT = 1;
    private static final int STATE_SCANNING = 2;
    public static final int STATE_SCANNED = 3;
    public static final int STATE_SCANNED_BY_CALLBACK = 4;
    private static final int STATE_ABORTED = 5;
    private static final int STATE_WAITING = 101;
    private static final int STATE_PAUSING = 103;
    private static final int STATE_SUSPENDED = 102;
    private static final int STATE_COMPLETE = 104;
    private static final int STATE_SUSPENDED_DONE = 105;

    /**
     * Static, so switching one instance to background mode changes callback behaviour for every
     * ScanManager.
     */
    public static boolean inBackground = false;
    private long lastCallbackTime = 0L;

    private String lastScannedPath;
    private long lastScanTime;

    private ScanModule residueCache = new ResidueModule();
    private ScanModule apkCache = new ApkModule();
    private ScanModule appCache = new AppCacheModule();
    private ScanModule systemCache = new SystemCacheCleaner();
    private ScanModule fileCache = new AppCacheCleaner();


    /**
     * Set by onScanState from module threads and cleared by prepareScan; stage five has no flag.
     */
    private boolean stageOneDone;
    private boolean stageTwoDone;
    private boolean stageThreeDone;
    private boolean stageFourDone;
    private boolean stageSixDone;
    private boolean stageSevenDone;

    /**
     * Volatile: written from TaskRunner threads and read by callers, so each read sees the latest
     * write.
     */
    private volatile int scanState;
    private volatile int pendingState;

    private ScanListener scanListener;
    private ScanCallback3 scanCallback;
    private SQLiteDatabase database;

    public ScanManager() {
        scanState = STATE_INIT;
        pendingState = STATE_WAITING;
        scanCallback = createScanCallback();
    }

    private boolean hasStoragePath() {
        return !TextUtils.isEmpty(FileDeleter.getPrimaryStoragePath()) || !TextUtils.isEmpty(FileDeleter.getSecondaryStoragePath());
    }


    private ScanCallback3 createScanCallback() {
        return new ScanCallback3() {
            @Override
            public void onScanPath(String path) {
                if (!inBackground) {
                    long now = System.currentTimeMillis();
                    // Throttles listener updates to at most one per 20 ms; paths reported in
                    // between are not stored in lastScannedPath.
                    if (now - lastCallbackTime > 20L) {
                        lastCallbackTime = System.currentTimeMillis();
                        lastScannedPath = path;
                        if (scanListener != null) {
                            scanListener.onStateChanged(scanState);
                        }
                    }
                }
            }

            @Override
            public void onScanState(int state) {
                // Codes other than the six listed, such as 5, set no flag but still run the checks
                // below.
                switch (state) {
                    case 1: {
                        stageOneDone = true;
                        break;
                    }
                    case 2: {
                        stageTwoDone = true;
                        break;
                    }
                    case 3: {
                        stageThreeDone = true;
                        break;
                    }
                    case 4: {
                        stageFourDone = true;
                        break;
                    }
                    case 6: {
                        stageSixDone = true;
                        break;
                    }
                    case 7: {
                        stageSevenDone = true;
                        break;
                    }
                }
                // All six flags must be true. Stage seven is preset in prepareScan, and stages two
                // and three are preset when there is no storage path.
                if ((scanState == STATE_SCANNED || pendingState == STATE_PAUSING) &&
                        stageOneDone && stageTwoDone && stageThreeDone &&
                        stageFourDone && stageSixDone && stageSevenDone) {
                    // The databases are closed before any listener reacts. lastScanTime is set
                    // only on this completed path, not on abort.
                    closeDatabases();
                    scanState = STATE_SCANNED_BY_CALLBACK;
                    pendingState = STATE_COMPLETE;
                    lastScanTime = System.currentTimeMillis();
                }
                // In background, the listener hears onScanComplete once, as COMPLETE moves to
                // SUSPENDED_DONE. In foreground, a completed scan ends in STATE_ABORTED with
                // onScanStopped(STATE_SCANNED_BY_CALLBACK), the same signal abortScan sends.
                if (inBackground) {
                    if (pendingState == STATE_COMPLETE) {
                        pendingState = STATE_SUSPENDED_DONE;
                        if (scanListener != null) {
                            scanListener.onScanComplete();
                        }
                    }
                } else if (scanState == STATE_SCANNED_BY_CALLBACK) {
                    scanState = STATE_ABORTED;
                    if (scanListener != null) {
                        scanListener.onScanStopped(STATE_SCANNED_BY_CALLBACK);
                    }
                } else if (scanListener != null) {
                    scanListener.onStateChanged(scanState);
                }
            }
        };
    }

    /**
     * Each module runs on its own TaskRunner task, so stage reports can arrive in any order and
     * from different threads.
     */
    private void startScanTasks() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                systemCache.setEnabled(true);
                systemCache.scan(false);
            }
        });
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                appCache.setEnabled(true);
                appCache.scan(false);
            }
        });
        // The file and apk modules only run when a storage path exists. Otherwise their flags (two
        // and three) are set here so the completion check can still pass.
        if (hasStoragePath()) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    fileCache.setEnabled(true);
                    fileCache.scan(false);
                }
            });
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    apkCache.setEnabled(true);
                    apkCache.scan(false);
                }
            });
        } else {
            stageTwoDone = true;
            stageThreeDone = true;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                residueCache.setEnabled(true);
                residueCache.scan(false);
            }
        });
    }

    /**
     * Must precede startScanTasks: the flags are cleared here, so a report arriving earlier would
     * be wiped. The database is reopened only if it is missing or closed, and only the file and
     * apk modules receive it.
     */
    private void prepareScan() {
        if (database == null || !database.isOpen()) {
            CacheDatabaseHelper helper = new CacheDatabaseHelper();
            database = helper.openDatabase();
        }
        fileCache.setDatabase(database);
        apkCache.setDatabase(database);
        systemCache.reset();
        fileCache.reset();
        appCache.reset();
        apkCache.reset();
        residueCache.reset();
        systemCache.setCallback(scanCallback);
        fileCache.setCallback(scanCallback);
        appCache.setCallback(scanCallback);
        apkCache.setCallback(scanCallback);
        residueCache.setCallback(scanCallback);
        stageOneDone = false;
        stageFourDone = false;
        stageSixDone = false;
        stageTwoDone = false;
        stageThreeDone = false;
        stageSevenDone = true;
    }

    public boolean isStageThreeDone() {
        return stageThreeDone;
    }

    public ScanModule getAppCache() {
        return appCache;
    }

    public boolean isStageFourDone() {
        return stageFourDone;
    }

    public boolean isStageOneDone() {
        return stageOneDone;
    }

    public ScanModule getResidueCache() {
        return residueCache;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public ScanModule getSystemCache() {
        return systemCache;
    }

    public long getLastScanTime() {
        return lastScanTime;
    }

    public ScanModule getApkCache() {
        return apkCache;
    }

    public boolean isIdle() {
        return scanState == STATE_INIT;
    }

    public synchronized void startScan(boolean inBackground) {
        // A background request is refused with onScanDeferred while a foreground scan is running.
        if (inBackground) {
            if (scanState != STATE_SCANNED && scanState != STATE_SCANNING) {
                ScanManager.inBackground = true;
            } else {
                if (scanListener != null) {
                    scanListener.onScanDeferred();
                }
                return;
            }
        } else if (ScanManager.inBackground) {
            // Returning to foreground maps the background state back; e.g. PAUSING 103 gives
            // SCANNED 3 and SUSPENDED_DONE 105 gives ABORTED 5.
            ScanManager.inBackground = false;
            // background states are the foreground states offset by 100
            scanState = pendingState - 100;
        }
        if (ScanManager.inBackground) {
            // A background scan that is already pausing or suspended is not started twice.
            if (pendingState == STATE_PAUSING || pendingState == STATE_SUSPENDED) {
                return;
            }
            pendingState = STATE_PAUSING;
        } else {
            // An active foreground scan is not restarted; the listener is only told it is still
            // scanning.
            if (scanState == STATE_SCANNED || scanState == STATE_SCANNING) {
                if (scanListener != null) {
                    scanListener.onStateChanged(STATE_SCANNED);
                }
                return;
            }
            // SCANNING holds only while onScanStarted runs; the state then becomes SCANNED, which
            // isScanning and abortScan treat as running.
            scanState = STATE_SCANNING;
            if (scanListener != null) {
                scanListener.onScanStarted();
            }
            scanState = STATE_SCANNED;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // 10 is Android's background thread priority, which keeps the scan below UI work.
                android.os.Process.setThreadPriority(10);
                try {
                    prepareScan();
                    startScanTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while preparing or launching cancels the scan through abortScan,
                    // which acts only if scanState is SCANNED.
                    abortScan();
                }
            }
        });
    }

    public String getLastScannedPath() {
        return lastScannedPath;
    }

    public ScanModule getFileCache() {
        return fileCache;
    }

    public boolean isStageTwoDone() {
        return stageTwoDone;
    }

    /**
     * Each close has its own try, so one failure does not skip the rest. The file and apk modules
     * may hold the same handle as database, and the isOpen checks keep it from being closed twice.
     */
    public void closeDatabases() {
        try {
            if (fileCache != null &&
                    fileCache.getDatabase() != null &&
                    fileCache.getDatabase().isOpen()) {
                fileCache.getDatabase().close();
            }
        } catch (Throwable ignored) {
        }
        try {
            if (apkCache != null &&
                    apkCache.getDatabase() != null &&
                    apkCache.getDatabase().isOpen()) {
                apkCache.getDatabase().close();
            }
        } catch (Throwable ignored) {
        }
        try {
            if (database != null && database.isOpen())
                database.close();

        } catch (Throwable ignored) {
        }
    }

    public boolean isStageSevenDone() {
        return stageSevenDone;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            closeDatabases();
        } finally {
            super.finalize();
        }
    }


    public boolean isScanning() {
        return scanState == STATE_SCANNED || scanState == STATE_SCANNING;
    }


    /**
     * Does nothing unless scanState is SCANNED. It disables all five modules and reports at once,
     * without waiting for stage flags: background mode goes to SUSPENDED_DONE with onScanComplete,
     * foreground mode to ABORTED with onScanStopped.
     */
    public void abortScan() {
        if (scanState != STATE_SCANNED) {
            return;
        }
        systemCache.setEnabled(false);
        fileCache.setEnabled(false);
        apkCache.setEnabled(false);
        appCache.setEnabled(false);
        residueCache.setEnabled(false);
        if (inBackground) {
            pendingState = STATE_SUSPENDED_DONE;
            if (scanListener != null) {
                scanListener.onScanComplete();
            }
        } else {
            scanState = STATE_ABORTED;
            if (scanListener != null) {
                scanListener.onScanStopped(STATE_SCANNED_BY_CALLBACK);
            }
        }
    }

    /**
     * True after either a callback-completed scan or an aborted one; a foreground completion moves
     * on to ABORTED, so both read as ABORTED here.
     */
    public boolean isScanFinished() {
        return scanState == STATE_SCANNED_BY_CALLBACK ||
                scanState == STATE_ABORTED;
    }

    public boolean isStageSixDone() {
        return stageSixDone;
    }

    public interface ScanListener {
        void onScanComplete();

        void onScanStarted();

        void onStateChanged(int state);

        void onScanStopped(int scanned);

        void onScanDeferred();
    }
}
