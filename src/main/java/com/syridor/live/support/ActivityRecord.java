package com.syridor.live.support;

import android.util.ArrayMap;

/**
 * What ActivityTracker2 remembers of one created activity (for the activity-stack dump of
 * ApplicationUtils): its class, create and destroy times, and its fragments' last callbacks keyed
 * by the hash of the fragment class name.
 */
public class ActivityRecord {
    public String className;
    public String createTime;
    public String destroyTime;
    public boolean destroyed;
    public ArrayMap<Integer, FragmentRecord> fragmentRecords;

    public static class FragmentRecord {
        public String className;
        public String tag;
        /** Name of the last lifecycle callback seen. */
        public String state;
        /** "VISIBLE", "INVISIBLE" or "" for fragments that do not report it. */
        public String visibility;
    }
}
