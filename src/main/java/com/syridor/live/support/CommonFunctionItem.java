/*
 * Holds the data for one card, with public mutable fields set by whoever builds the list. The
 * ordering is by priority alone, so sorting a list puts the highest priority first.
 */
package com.syridor.live.support;

import android.net.Uri;

/**
 * One recommended cleaning feature on a clean result page ("junk clean", "virus scan", "WeChat
 * clean", ...). The type names the feature (the result pages and ToolMainRecommendView switch on
 * it); the texts and images are what the card shows. Items sort by priority, higher first; equal
 * priorities keep their list order.
 */
public class CommonFunctionItem implements Comparable<CommonFunctionItem> {
    public int type;
    public String title;
    public String description;
    public String actionText;
    public Uri iconUri;
    public Uri thumbUri;
    public int priority;

    public CommonFunctionItem(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(CommonFunctionItem other) {
        // Compares other to this, which reverses the usual order, e.g. priority 5 sorts before
        // priority 2.
        return Integer.compare(other.priority, priority);
    }
}
