/*
 * Cache file record with a group, a state and flags; state starts at 2, the same value as
 * STATE_DUPLICATE, and isSelected starts true.
 */
package com.os.libclean.mode;

public class CacheEntry {
    public static final int GROUP_0 = 0;
    public static final int GROUP_1 = 1;
    public static final int STATE_DUPLICATE = 2;
    public int group;
    public int state = 2;
    public boolean isDuplicate;
    public boolean isSelected = true;
    public boolean isHidden = false;
    public FileInfo fileInfo;
}
