package com.syridor.live.support;

/**
 * A picture category (picture junk, screenshots, WeChat pictures): its groups, the number of files
 * and, for the picture junk, the size counted as it is found.
 */
public class JunkFileType extends AgeBucketStore {
    public volatile int fileCount;
    /** False while the category must not open its detail screen. */
    public volatile boolean clickable = true;
    private long similarSize;

    public JunkFileType(String name, int iconResId) {
        super(name, 0, iconResId, null, null);
    }

    /**
     * Puts every file of every group into pics (group order, then file order) and returns the
     * index of targetPath among them, or 0 when it is not there.
     */
    public int fillPicsAndIndexOf(String targetPath, java.util.List<CacheMetadata> pics) {
        int index = 0;
        for (CleanFileItem group : getFiles()) {
            for (CacheMetadata file : group.getFiles()) {
                if (targetPath != null && targetPath.equals(file.filePath)) {
                    index = pics.size();
                }
                pics.add(file);
            }
        }
        return index;
    }

    /** The number of pictures found. */
    public int getCount() {
        return fileCount;
    }

    public synchronized long getSimilarSize() {
        return similarSize;
    }

    public synchronized void setSimilarSize(long similarSize) {
        this.similarSize = similarSize;
    }
}
