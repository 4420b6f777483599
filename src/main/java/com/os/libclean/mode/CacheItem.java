/*
 * Selectable cache row carrying a package name, a display label (empty by default), a group name
 * and a list of file paths with their count.
 */
package com.os.libclean.mode;

import java.util.ArrayList;

public class CacheItem extends SelectItem {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    public String packageName;
    public String label = "";
    public String groupName;
    public ArrayList<String> filePaths;
    public int fileCount;

}
