/*
 * Holds the scan results and the size totals that ScanHelper reports. loadGroups copies the result
 * trees from a ScanManager into groups. updateFrom takes a snapshot of the manager's sums, sizes
 * and stage flags. resetSizes recomputes the category sizes from the children selected now, and
 * computeSizes drops the selected children and totals what is left. Every method that touches the
 * group list holds one static LOCK, while the plain size getters read their fields without it.
 */
package com.os.libclean;

import android.text.TextUtils;

import com.os.libclean.mode.SelectItem;
import com.os.libclean.mode.TreeNode;
import com.syridor.live.support.AppCacheCleaner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkSizeStats {
    /**
     * Last scanned path taken from the ScanManager; clearGroups sets it back to null.
     */
    private String currentName;
    /**
     * Selected sizes per category. updateFrom or resetSizes fill them and computeSizes sets them
     * to zero; of these methods, only resetSizes sets shortVideoSize.
     */
    private long systemCacheSize;
    private long trashSize;
    private long residualSize;
    /**
     * runningCacheSize belongs to the cache-sum set read by getCacheSum, while
     * runningCacheSizeValue is the running-cache entry of the selected-size set.
     */
    private long runningCacheSize;
    private long runningCacheSizeValue;
    private long unusedApkSize;
    private long shortVideoSize;

    /**
     * Cache-sum set read by getCacheSum. updateFrom fills it from each scanner's getCacheSum, and
     * computeSizes from the unselected children left in each group.
     */
    private long cacheSize;
    private long cacheSizeSecond;
    private long appCacheSize;
    private long cacheTotalSize;
    private long totalCacheSize;
    /**
     * Copies of the scanner result trees; loadGroups reuses the same list object on each call.
     */
    private List<TreeNode> groups;
    /**
     * Stage flags set by updateFrom. isStateEnabled exposes every one of them except hasTrashFlag.
     */
    private boolean hasTrashFlag;
    private boolean hasResidualFlag;
    private boolean stateFour;
    private boolean stateSix;
    private boolean stateThree;
    private boolean stateSeven;
    /**
     * The lock is static, so every instance shares it, including the two that ScanHelper keeps.
     */
    private static final Object LOCK = new Object();

    /**
     * Sums the sizes of children whose state is exactly 1 and stores the total in the field that
     * matches the category name. For example, children of 100 (state 1), 50 (state 1) and 30
     * (state 0) in "缓存垃圾" set trashSize to 150. For any other name the sum is computed but not
     * stored.
     */
    private void accumulateGroupSize(TreeNode group, String name) {
        if (group == null || group.getChildren() == null || TextUtils.isEmpty(name)) {
            return;
        }
        long totalSize = 0;
        List<SelectItem> children = group.getChildren();
        for (SelectItem child : children) {
            if (child == null) {
                continue;
            }
            boolean selected = child.getSelectState() == 1;
            if (!selected) {
                continue;
            }
            totalSize += child.size;
        }

        if ("系统缓存".equals(name)) {
            systemCacheSize = totalSize;
        } else if ("缓存垃圾".equals(name)) {
            trashSize = totalSize;
        } else if ("卸载残留".equals(name)) {
            residualSize = totalSize;
        } else if ("运行缓存".equals(name)) {
            runningCacheSizeValue = totalSize;
        } else if ("无用安装包".equals(name)) {
            unusedApkSize = totalSize;
        } else if ("短视频垃圾".equals(name)) {
            shortVideoSize = totalSize;
        }
    }

    private void resetSizes() {
        synchronized (LOCK) {
            // The six fields are zeroed before the sums are redone, so a category missing from
            // groups reads 0 rather than an old value.
            systemCacheSize = 0;
            trashSize = 0;
            residualSize = 0;
            runningCacheSizeValue = 0;
            unusedApkSize = 0;
            shortVideoSize = 0;
            if (groups == null) {
                return;
            }
            Iterator<TreeNode> iterator = groups.iterator();
            while (iterator.hasNext()) {
                TreeNode group = iterator.next();
                if (group == null) {
                    continue;
                }
                String name = group.getName();
                accumulateGroupSize(group, name);
            }
        }
    }

    /**
     * Maps a group name to its slot in the computeSizes accumulator. Unknown or null names fall
     * into slot 0 and so add to cacheSize.
     */
    private int categoryIndex(String name) {
        if ("系统缓存".equals(name)) {
            return 0;
        } else if ("缓存垃圾".equals(name)) {
            return 1;
        } else if ("卸载残留".equals(name)) {
            return 2;
        } else if ("运行缓存".equals(name)) {
            return 3;
        } else if ("无用安装包".equals(name)) {
            return 4;
        } else if ("短视频垃圾".equals(name)) {
            return 5;
        }
        return 0;
    }

    /**
     * Returns a new list of TreeNode.copy results, skipping null groups. When there are no groups
     * it returns an empty list.
     */
    public List<TreeNode> copyGroups() {
        synchronized (LOCK) {
            List<TreeNode> groups = new ArrayList<>();
            if (this.groups == null) {
                return groups;
            }
            List<TreeNode> treeNodes = new ArrayList<>();
            Iterator<TreeNode> iterator = this.groups.iterator();
            while (iterator.hasNext()) {
                TreeNode group = iterator.next();
                if (group == null) {
                    continue;
                }
                TreeNode copy = group.copy();
                treeNodes.add(copy);
            }
            return treeNodes;
        }
    }

    /**
     * Collects the results in a fixed order: app cache, then the file cache built with the system
     * cache, then the APK cache, then the residue cache. Null results are skipped. The existing
     * groups list is then refilled with a copy of each result. getFileCache must return an
     * AppCacheCleaner, because it is cast to one.
     */
    public void loadGroups(ScanManager scanner) {
        if (scanner == null) {
            return;
        }
        synchronized (LOCK) {
            List<TreeNode> loaded = new ArrayList<>();
            TreeNode runningNode;
            runningNode = scanner.getAppCache().getResult();
            if (runningNode != null) {
                loaded.add(runningNode);
            }
            AppCacheCleaner fileCache = (AppCacheCleaner) scanner.getFileCache();
            TreeNode resultGroup = fileCache.buildResult(scanner.getSystemCache());
            if (resultGroup != null) {
                loaded.add(resultGroup);
            }
            TreeNode apkNode;
            apkNode = scanner.getApkCache().getResult();
            if (apkNode != null) {
                loaded.add(apkNode);
            }
            TreeNode residualNode;
            residualNode = scanner.getResidueCache().getResult();
            if (residualNode != null) {
                loaded.add(residualNode);
            }
            List<TreeNode> groups = this.groups;
            if (groups == null) {
                groups = new ArrayList<>();
            }
            groups.clear();
            for (TreeNode treeNode : loaded) {
                if (treeNode != null) {
                    groups.add(treeNode.copy());
                }
            }
            this.groups = groups;
        }
    }

    /**
     * With flag set to true, the sizes are summed again from the current selection first;
     * otherwise the last stored sizes are returned. It adds the same six fields as getFullSize.
     */
    public long getTotalSize(boolean flag) {
        if (flag) {
            resetSizes();
        }
        return systemCacheSize + trashSize + residualSize + runningCacheSizeValue + unusedApkSize + shortVideoSize;
    }

    /**
     * Returns a new list that holds the same TreeNode objects, unlike copyGroups, so changes to
     * those nodes also change the stored groups.
     */
    public List<TreeNode> getGroups() {
        synchronized (LOCK) {
            List<TreeNode> groups = new ArrayList<>();
            if (this.groups == null) {
                return groups;
            }
            List<TreeNode> treeNodes = new ArrayList<>();
            Iterator<TreeNode> iterator = this.groups.iterator();
            while (iterator.hasNext()) {
                TreeNode group = iterator.next();
                if (group == null) {
                    continue;
                }
                treeNodes.add(group);
            }
            return treeNodes;
        }
    }

    /**
     * Copies the scanner's values without taking the lock. shortVideoSize is not touched here, so
     * it keeps its earlier value.
     */
    public void updateFrom(ScanManager scanner) {
        if (scanner == null) {
            return;
        }
        currentName = scanner.getLastScannedPath();
        cacheSize = scanner.getSystemCache().getCacheSum();
        cacheSizeSecond = scanner.getFileCache().getCacheSum();
        cacheTotalSize = scanner.getApkCache().getCacheSum();
        runningCacheSize = scanner.getAppCache().getCacheSum();
        appCacheSize = scanner.getResidueCache().getCacheSum();
        systemCacheSize = scanner.getSystemCache().getSize();
        trashSize = scanner.getFileCache().getSize();
        residualSize = scanner.getResidueCache().getSize();
        runningCacheSizeValue = scanner.getAppCache().getSize();
        unusedApkSize = scanner.getApkCache().getSize();
        hasTrashFlag = scanner.isStageOneDone();
        hasResidualFlag = scanner.isStageTwoDone();
        stateFour = scanner.isStageFourDone();
        stateSix = scanner.isStageSixDone();
        stateThree = scanner.isStageThreeDone();
        stateSeven = scanner.isStageSevenDone();
    }

    /**
     * Adds up the cache-sum set, as last filled by updateFrom or computeSizes.
     */
    public long getCacheSum() {
        return appCacheSize + cacheSize + cacheTotalSize + runningCacheSize + cacheSizeSecond + totalCacheSize;
    }

    /**
     * Empties groups in place and forgets the current path; the size fields keep their values.
     */
    public void clearGroups() {
        synchronized (LOCK) {
            if (groups != null) {
                groups.clear();
            }
            currentName = null;
        }
    }

    public long getFullSize(boolean flag) {
        if (flag) {
            resetSizes();
        }
        return unusedApkSize + systemCacheSize + residualSize + runningCacheSizeValue + trashSize + shortVideoSize;
    }

    public long getRunningCacheSize() {
        return runningCacheSizeValue;
    }

    public long getSystemCacheSize() {
        return systemCacheSize;
    }

    public String getCurrentName() {
        return currentName;
    }

    public long getUnusedApkSizeRefreshed(boolean flag) {
        if (flag) {
            resetSizes();
        }
        return unusedApkSize;
    }

    /**
     * Maps a stage number to its flag: 2 returns the stage-two flag, and 3, 4, 6 and 7 return
     * their matching stage flags. Any other number, including 1, returns false.
     */
    public boolean isStateEnabled(int state) {
        switch (state) {
            case 2:
                return hasResidualFlag;
            case 3:
                return stateThree;
            case 4:
                return stateFour;
            case 6:
                return stateSix;
            case 7:
                return stateSeven;
            default:
                return false;
        }
    }

    /**
     * Removes null and selected (state 1) children from every group, then totals the sizes still
     * left in each category. For example, a "卸载残留" group with children of 40 (state 1) and 25
     * (state 0) loses the 40 entry, and cacheTotalSize becomes 25. The selected-size fields are
     * then zeroed, since no selected child remains.
     */
    public void computeSizes() {
        synchronized (LOCK) {
            int total = 6;
            long[] accum = new long[total];
            if (groups != null) {
                Iterator<TreeNode> iterator = groups.iterator();
                while (iterator.hasNext()) {
                    TreeNode group = iterator.next();
                    if (group == null) {
                        continue;
                    }
                    List<SelectItem> children = group.getChildren();
                    if (children == null || children.size() == 0) {
                        continue;
                    }
                    String name = group.getName();
                    int index = categoryIndex(name);
                    Iterator<SelectItem> childIt = children.iterator();
                    while (childIt.hasNext()) {
                        SelectItem child = childIt.next();
                        // The removal works on the stored trees themselves, so nodes already
                        // handed out by getGroups lose these children too.
                        if (child == null || child.getSelectState() == 1) {
                            childIt.remove();
                            continue;
                        }
                        accum[index] += child.size;
                    }
                }
            }
            cacheSize = accum[0];
            cacheSizeSecond = accum[1];
            cacheTotalSize = accum[2];
            runningCacheSize = accum[3];
            appCacheSize = accum[4];
            systemCacheSize = 0;
            trashSize = 0;
            residualSize = 0;
            runningCacheSizeValue = 0;
            unusedApkSize = 0;
            shortVideoSize = 0;
        }
    }

    public long getUnusedApkSize() {
        return unusedApkSize;
    }
}
