/*
 * Process-wide singleton that records which integer action types have been flagged. It is created
 * lazily with double-checked locking on the volatile instance. A type counts as flagged only after
 * setFlag and until the next clearFlags.
 */
package com.ralrobex.ui.home;

import java.util.HashMap;
import java.util.Map;

/**
 * 按动作类型记录标记
 */
public class ActionFlagStore {
    private static volatile ActionFlagStore instance;
    private Map<Integer, Boolean> flags = new HashMap<>();


    private ActionFlagStore() {

    }

    public static ActionFlagStore getInstance() {
        if (instance == null) {
            synchronized (ActionFlagStore.class) {
                if (instance == null) {
                    instance = new ActionFlagStore();
                }
            }
        }
        return instance;
    }

    public boolean isFlagged(int actType) {
        Boolean value = flags.get(actType);
        // Types that were never set map to null, which reads as false here.
        return value != null && value;
    }

    public void setFlag(int actType) {
        flags.put(actType, true);
    }

    public void clearFlags() {
        flags.clear();
    }

}
