/*
 * Adds the owning app's name and package, and that app's file paths, to a selectable item.
 */
package com.os.libclean.mode;

import java.util.List;

/**
 * A cache item made of a list of files of one app (chat caches).
 */
public class FileListItem extends SelectItem {
    public String appName;
    public String packageName;
    public List<String> files;
}
