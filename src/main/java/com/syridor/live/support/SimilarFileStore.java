/*
 * addGroup appends groups, skipping nulls, to a copy-on-write list. getSimilarGroups hands out
 * that live list, which can be iterated while groups are still being added. The count and size
 * both come from JunkFileType's state, and setSimilarSize also makes the similar size the
 * category's size.
 */
package com.syridor.live.support;

import com.os.libclean.pic.similar.SimilarGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The similar-photos category: the groups SimilarPicFinder found, the number of photos in them
 * ({@link #count}) and their size. It is one of the picture screen's categories, so it is a
 * {@link JunkFileType}.
 */
public class SimilarFileStore extends JunkFileType {
    private final List<SimilarGroup> similarGroups = new CopyOnWriteArrayList<>();

    public SimilarFileStore(String name, int iconResId) {
        super(name, iconResId);
    }

    public void addGroup(SimilarGroup group) {
        if (group != null) {
            similarGroups.add(group);
        }
    }

    public List<SimilarGroup> getSimilarGroups() {
        return similarGroups;
    }

    /**
     * The photos sit in the similar groups, not in getFiles(): puts the photos of the group that
     * holds targetPath into pics and returns its index there (nothing, 0, when no group holds it).
     */
    @Override
    public int fillPicsAndIndexOf(String targetPath, List<CacheMetadata> pics) {
        for (SimilarGroup group : similarGroups) {
            for (int i = 0; i < group.getPhotoCount(); i++) {
                // Example: if the target is the second photo of a group [a, b, c], pics gets a, b
                // and c and 1 is returned. The first group that matches wins.
                if (group.getPhotos().get(i).filePath.equals(targetPath)) {
                    pics.addAll(group.getPhotos());
                    return i;
                }
            }
        }
        return 0;
    }

    /** The number of photos in the similar groups. */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public synchronized void setSimilarSize(long similarSize) {
        super.setSimilarSize(similarSize);
        // Runs under this object's lock, so the two sizes are equal after each call.
        setSize(similarSize);
    }
}
