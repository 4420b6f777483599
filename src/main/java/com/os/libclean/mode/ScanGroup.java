/*
 * Selectable group holding the child rows for one directory path, a select-all flag and two fixed
 * name constants.
 */
package com.os.libclean.mode;

import java.util.List;

public class ScanGroup extends SelectItem {

    public String groupName;
    public String dirPath;
    public List<SelectItem> children;
    public boolean selectAll;

    public static final String AD_SDK_NAME = "adsdk";
    public static final String CACHE_DIR_NAME = "com.android.system.cache";
}
