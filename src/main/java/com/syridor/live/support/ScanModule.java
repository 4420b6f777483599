/*
 * Base class for one junk scan module: scan fills rootPath, secondaryPath and settings, then calls
 * prepare and then the subclass's doScan, so both can rely on those fields. Subclasses add to the
 * synchronized items list and the size counters and report through onScanning and setScanState,
 * which copy the callback into a local so the null check and the call use the same value. scan
 * clears nothing, so reset must be called between runs.
 */
package com.syridor.live.support;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.os.libclean.CleanSettings;
import com.os.libclean.mode.JunkCategory;
import com.os.libclean.mode.SelectItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One junk scan module run by ScanManager. scan(onlySize) reads the storage roots and the trust
 * list, then runs doScan; the module reports each scanned name through onScanning and its stage
 * code through setScanState when done. totalSize counts everything found, selectedSize what is
 * selected for cleaning.
 */
public abstract class ScanModule {
    /**
     * Wrapped with Collections.synchronizedList, so single add, clear and isEmpty calls are
     * atomic; buildCategory gives each category its own copy.
     */
    protected final List<SelectItem> items = Collections.synchronizedList(new ArrayList<SelectItem>());
    /**
     * Volatile, so a value written by setEnabled on one thread is seen by reads on another.
     */
    protected volatile boolean running;
    protected SQLiteDatabase database;
    protected String rootPath;
    protected String secondaryPath;
    /**
     * Bytes found; getCacheSum returns it and buildCategory uses it as the group's size.
     */
    protected long totalSize;
    /**
     * Bytes selected for cleaning; getSelectedSize and getSize both return it.
     */
    protected long selectedSize;
    protected CleanSettings settings;
    private ScanCallback3 callback;

    public void setEnabled(boolean enabled) {
        running = enabled;
    }

    public void setCallback(ScanCallback3 callback) {
        this.callback = callback;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Clears the result of the previous run.
     */
    public void reset() {
        items.clear();
        totalSize = 0L;
        selectedSize = 0L;
    }

    public void scan(boolean onlySize) {
        rootPath = FileDeleter.getPrimaryStoragePath();
        secondaryPath = FileDeleter.getSecondaryStoragePath();
        // Without a context, settings keeps its previous value, which is null before the first
        // scan, and isIgnored then returns false for everything.
        if (AppContext.getContext() != null) {
            settings = new CleanSettings(AppContext.getContext()).load();
        }
        prepare();
        doScan(onlySize);
    }

    protected void prepare() {
    }

    protected abstract void doScan(boolean onlySize);

    /**
     * The module's group for the result list, or null when it found nothing.
     */
    public abstract JunkCategory getResult();

    /**
     * The found items as one group under the title, with the given select state; null when
     * nothing was found.
     */
    protected JunkCategory buildCategory(String title, int selectState) {
        // A module that found nothing returns null rather than an empty group.
        if (items.isEmpty()) {
            return null;
        }
        JunkCategory category = new JunkCategory();
        category.setTitle(title);
        category.setSize(totalSize);
        category.setSelectState(selectState);
        category.setChildren(new ArrayList<SelectItem>(items));
        return category;
    }

    public long getCacheSum() {
        return totalSize;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public long getSize() {
        return getSelectedSize();
    }

    /**
     * True when the package name or path is on the trust list (or lies under a trusted folder).
     */
    protected boolean isIgnored(String nameOrPath) {
        // With no settings loaded nothing counts as ignored.
        return settings != null && settings.isIgnored(nameOrPath);
    }

    protected void onScanning(String name) {
        ScanCallback3 cb = callback;
        if (cb != null && !TextUtils.isEmpty(name)) {
            cb.onScanPath(name);
        }
    }

    protected void setScanState(int state) {
        ScanCallback3 cb = callback;
        if (cb != null) {
            cb.onScanState(state);
        }
    }

    protected boolean fileExists(String root, String relativePath) {
        // The parts are joined with no separator, so relativePath must start with one: root
        // "/sdcard" and "/Download" give "/sdcard/Download"; an empty root or path gives false.
        return !TextUtils.isEmpty(root) && !TextUtils.isEmpty(relativePath) && new File(root + relativePath).exists();
    }

    /**
     * Size in bytes of the file, or of everything under the folder.
     */
    protected long addCacheFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return sizeOf(new File(path));
    }

    protected static long sizeOf(File file) {
        // A missing file or folder counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        // listFiles returns null for an unreadable folder, which then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recurses into every subfolder: a folder holding a 10-byte file and a subfolder
                // with a 5-byte file gives 15.
                total += sizeOf(child);
            }
        }
        return total;
    }
}
