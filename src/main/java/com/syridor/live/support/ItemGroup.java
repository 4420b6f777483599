/*
 * Plain mutable holder for a labelled, valued group of GroupItem entries at a given level; items
 * starts empty.
 */
package com.syridor.live.support;

import java.util.ArrayList;

public class ItemGroup {
    public ArrayList<GroupItem> items;
    public String label;
    public String value;
    public int level;

    public ItemGroup() {
        this.items = new ArrayList<>();
    }
}
