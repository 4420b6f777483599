/*
 * Mutable row model shared by the scan and the UI. A scan fills the name, the size and the
 * progress fields, the list reads them, and cleaning moves status through the constants below.
 * size is guarded by the object's lock. state and status are volatile, so progress written on a
 * worker thread is seen by the UI thread without locking.
 */
package com.syridor.live.support;

/**
 * One row of the WeChat/QQ and picture clean lists: a named category with its icon, the size of
 * what it holds and where its scan stands (state 0 scanning, 1 partly scanned, 2 done; status 0
 * idle, 1 cleaning, 2 cleaned).
 */
public class CacheItem {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CLEANING = 1;
    public static final int STATUS_CLEANED = 2;

    protected String name;
    protected long size;
    protected int iconResId;
    protected String info;
    protected String detail;
    protected int type;
    protected int level;
    protected volatile int state;
    protected volatile int status;
    protected long lastUpdate;
    protected String relativePath;
    /**
     * Starts ticked, so every new category is chosen for cleaning until the user unticks it.
     */
    protected boolean checked = true;
    protected boolean expanded;
    protected int position;

    public CacheItem() {
    }

    public CacheItem(String name, long size, int iconResId, String info, String detail) {
        this.name = name;
        this.size = size;
        this.iconResId = iconResId;
        this.info = info;
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getTitle and getFileName both return name; there is no separate title.
     */
    public String getTitle() {
        return name;
    }

    public synchronized long getSize() {
        return size;
    }

    public synchronized void setSize(long size) {
        // Clamps negative sizes: setting −512 stores 0, so a subtraction that overshoots never
        // leaves a negative total.
        this.size = Math.max(0, size);
    }

    public long getTotalSize() {
        // Same as getSize; no separate total is kept.
        return getSize();
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getInfo() {
        return info;
    }

    public String getDetail() {
        return detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCleaning() {
        // Only status 1 counts; idle and cleaned both return false.
        return status == STATUS_CLEANING;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The same tick as isChecked: chosen for cleaning. */
    public boolean isSelected() {
        // Uses the same field as checked, so setSelected and setChecked overwrite each other.
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    /**
     * 1 for a category suggested for one-tap cleaning (level 1, the running cache), 2 for one the
     * user handles in the detail screen.
     */
    public int getViewType() {
        // Any level other than 1, including the default 0, gives 2.
        return level == 1 ? 1 : 2;
    }

    /** The name reported for the category. */
    public String getFileName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
