package com.os.libclean.mode;

import java.util.List;

public class CleanGroup extends PathBundle {

    public long totalSize;
    /**
     * Selection state of the group: 1 selected, 0 not.
     */
    public int type;
    /**
     * Each TimedEntryGroup holds up to three entries. finished and isCleaning both start false.
     */
    public List<TimedEntryGroup> groups;
    public boolean finished;
    public boolean isCleaning;
}
